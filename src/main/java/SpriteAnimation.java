import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animation whose frames are separate cell images keyed by flat cell index, each drawn at its own
 * offset.
 */
public final class SpriteAnimation extends Animation
{

    public SpriteAnimation(SpriteBase spritebase)
    {
        frameHeight = -1;
        frameWidth = -1;
        offsetX2 = -1;
        offsetY = -1;
        width2 = spritebase.cellWidth;
        height2 = spritebase.cellHeight;
        columns = spritebase.columns;
        rows = spritebase.rows;
        frameOffsetX = spritebase.offsetsX;
        frameOffsetY = spritebase.offsetsY;
        frames2 = spritebase.images;
        rebuild();
    }

    public final void addFrame(int i, int j)
    {
        // Grid position becomes the flat index column + row * columns, so (1,2) with 4 columns is
        // 9.
        addCell(i + j * columns);
    }

    public final void addCell(int i)
    {
        frames.addElement(new Integer(i));
        frameCount = frames.size();
    }

    public final void drawFrame(Graphics g, int i, int j, int k)
    {
        int left = i + offsetX;
        int top = j + super.offsetY;
        Integer integer = (Integer)frames.elementAt(k);
        g.drawImage(frames2[integer.intValue()], left + frameOffsetX[integer.intValue()], top + frameOffsetY[integer.intValue()], 20);
    }

    /**
     * Here i is a cell index into the sheet arrays and also becomes currentFrame.
     */
    public final void setFrame(int i)
    {
        super.setFrame(i);
        offsetX2 = frameOffsetX[i];
        offsetY = frameOffsetY[i];
        frameWidth = frames2[i].getWidth();
        frameHeight = frames2[i].getHeight();
    }

    public int frameOffsetX[];
    public int frameOffsetY[];
    public Image frames2[];
    public int frameWidth;
    public int frameHeight;
    public int offsetX2;
    public int offsetY;
}
