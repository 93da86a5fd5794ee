import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Sprite sheet data: the cell grid, each cell's offset, size and image, and the named
 * animations as lists of cell indices with their ticks per frame and loop frame.
 */
public abstract class SpriteBase
{
    public int cellWidth;
    public int cellHeight;
    public int columns;
    public int rows;
    public int cellCount;
    public int animationCount;
    public int offsetsX[];
    public int offsetsY[];
    public int frameWidths[];
    public int frameHeights[];
    public Image images[];
    /**
     * One Vector of Integer cell indices per animation, indexed like animationNames,
     * animationTicks and animationLoops.
     */
    public Vector animationFrames[];
    public String animationNames[];
    public int animationTicks[];
    public int animationLoops[];
}
