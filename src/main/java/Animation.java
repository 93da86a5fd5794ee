/*
 * Plays a sequence of frames over one sheet image, each frame a Point giving the cell's column and
 * row. rebuild creates the frames Vector if needed and fills it row by row from columns and rows,
 * so it must run before addFrame. onTick advances the frame from elapsed time, and draw or drawAt
 * shows the current one. Subclasses override addFrame and drawFrame to store and draw other kinds
 * of frame.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Animation extends Sprite
{

    public Animation()
    {
        frameTicks = 0;
        currentFrame = 0;
        finished = false;
        tickAccumulator = 0;
        loopFrame = 0;
        columns = 0;
        rows = 0;
    }

    public void addFrame(int i, int j)
    {
        frames.addElement(new Point(i, j));
        frameCount = frames.size();
    }

    public final void clear()
    {
        frameCount = 0;
        frames.removeAllElements();
    }

    public final void rebuild()
    {
        if (frames == null)
        {
            frames = new Vector();
        }

        clear();

        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < columns; j++)
            {
                addFrame(j, i);
            }
        }
    }

    public final void draw(Graphics g)
    {
        drawAt(g, x / ScreenBase.input.fixedPointScale, y / ScreenBase.input.fixedPointScale);
    }

    public final void drawAt(Graphics g, int i, int j)
    {
        drawFrame(g, i, j, currentFrame);
    }

    public void drawFrame(Graphics g, int i, int j, int k)
    {
        int left = i + offsetX;
        int top = j + offsetY;
        Point point = (Point)frames.elementAt(k);
        originX = point.posX * spriteWidth;
        originY = point.posY * spriteHeight;
        // Clip to one cell and shift the sheet so the chosen cell lands in it
        ScreenBase.input.pushClip(g, left, top, spriteWidth, spriteHeight);
        g.drawImage(image, left - originX, top - originY, 20);
        ScreenBase.input.popClip(g);
    }

    public final void reset()
    {
        finished = false;
        currentFrame = 0;
    }

    public void setFrame(int i)
    {
        currentFrame = i;
    }

    public final void setLoopFrame(int i)
    {
        // An index at or past frameCount is ignored, so frames must be added first; in that case
        // looping keeps its old value.
        if (i >= frameCount)
        {
            return;
        }
        else
        {
            looping = true;
            loopFrame = i;
            return;
        }
    }

    public final boolean onTick(int i)
    {
        tickAccumulator += i;

        // A frameTicks of 0 never advances. At most one frame moves per call: with frameTicks 100,
        // an accumulator of 90 and a tick of 30, the accumulator becomes 20 and the frame steps
        // once.
        if (tickAccumulator >= frameTicks && frameTicks > 0)
        {
            tickAccumulator %= frameTicks;
            currentFrame = Math.min(frameCount, currentFrame + 1);

            // Past the last frame, a looping animation jumps to loopFrame; otherwise it stays on
            // the last frame and finished stays true until reset.
            if (currentFrame == frameCount && looping)
            {
                currentFrame = loopFrame;
            }
            else if (currentFrame == frameCount)
            {
                currentFrame--;
                finished = true;
            }
        }

        return finished;
    }

    public int frameTicks;
    public int currentFrame;
    public int frameCount;
    public boolean looping;
    public boolean finished;
    public int tickAccumulator;
    public int loopFrame;
    public int columns;
    public int rows;
    public Vector frames;
}
