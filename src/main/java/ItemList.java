/*
 * Copies a Vector's TextLine elements into an array and records their count.
 */
import java.util.Vector;

public final class ItemList {
	public int count;
	public TextLine[] items;

	public ItemList(Vector vector) {
		items = new TextLine[vector.size()];
		vector.copyInto(items);
		count = items.length;
	}
}
