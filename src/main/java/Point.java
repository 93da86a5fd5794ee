/*
 * Mutable integer pair; Animation keeps one per frame as the cell's column and row, and toString
 * gives text such as "x=3 y=1".
 */
import java.util.Vector;

public final class Point extends ScreenBase
{

    static
    {
        new Vector();
    }

    public Point()
    {
        posX = 0;
        posY = 0;
    }

    public Point(int i, int j)
    {
        posX = i;
        posY = j;
    }

    public final String toString()
    {
        return (new StringBuffer()).append("x=").append(posX).append(" y=").append(posY).toString();
    }

    public int posX;
    public int posY;

}
