/**
 * A wrapped line's text, with xOffset set to half of rm minus lm.
 */
public final class TextLine {
	  public String text;

	  public int xOffset;

	  public TextLine(String t, int width, int lm, int rm) {
	    this.text = t;
	    this.xOffset = rm - lm >> 1;
	  }
	}
