/*
 * Animation whose frames are cell indices into a SpriteBase's separately decoded images, instead
 * of positions on one sheet. The constructor copies the cell size, grid, per-cell offsets and
 * images, and then rebuild adds every cell in row order through the overridden addFrame. drawFrame
 * draws the indexed image shifted by its stored offset, anchored top-left, without clipping.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation extends Animation
{

    public SpriteAnimation(SpriteBase spritebase)
    {
        frameHeight = -1;
        frameWidth = -1;
        cellOffsetX = -1;
        cellOffsetY = -1;
        spriteWidth = spritebase.cellWidth;
        spriteHeight = spritebase.cellHeight;
        columns = spritebase.columns;
        rows = spritebase.rows;
        frameOffsetX = spritebase.offsetsX;
        frameOffsetY = spritebase.offsetsY;
        cellImages = spritebase.images;
        rebuild();
    }

    public final void addFrame(int i, int j)
    {
        // Uses a row-major cell index: column 2, row 1 with 4 columns gives 6.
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
        int top = j + offsetY;
        Integer integer = (Integer)frames.elementAt(k);
        g.drawImage(cellImages[integer.intValue()], left + frameOffsetX[integer.intValue()], top + frameOffsetY[integer.intValue()], 20);
    }

    /**
     * Treats i as a cell index when caching that cell's offsets and image size.
     */
    public final void setFrame(int i)
    {
        super.setFrame(i);
        cellOffsetX = frameOffsetX[i];
        cellOffsetY = frameOffsetY[i];
        frameWidth = cellImages[i].getWidth();
        frameHeight = cellImages[i].getHeight();
    }

    public int frameOffsetX[];
    public int frameOffsetY[];
    public Image cellImages[];
    public int frameWidth;
    public int frameHeight;
    public int cellOffsetX;
    public int cellOffsetY;
}
