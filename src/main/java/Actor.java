/*
 * Base for on-screen characters that pick one of four directional animations from an integer state
 * and test collisions against a TileMap. Each onTick first runs the subclass's onInput, which can
 * change state, walking and pressed, and then advances or rewinds the chosen animation. draw shows
 * that same animation at screenX, screenY. updateBounds must run after boxWidth and boxHeight are
 * set and before hasObstacle, because it derives the pads, spanWidth and stepY that the probes
 * use.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Actor extends Sprite
{

    public Actor()
    {
        downAnim = null;
        leftAnim = null;
        rightAnim = null;
        upAnim = null;
        map = null;
        pressed = false;
        walking = false;
        state = 0;
        boxHeight = 0;
        screenX = 0;
        screenY = 0;
        boxWidth = 0;
        pixelX = 0;
        spanWidth = 0;
        padX = 0;
        pixelY = 0;
        stepY = 0;
        padY = 0;
    }

    public final void draw(Graphics g)
    {
        // Skips drawing only when the sprite lies wholly outside the inherited width and height
        // area; a sprite partly on screen still draws, e.g. screenX of -5 with spriteWidth 16.
        if (screenX <= -spriteWidth || screenX >= width || screenY <= -spriteHeight || screenY >= height)
        {
            return;
        }

        Animation animation;
        // With the codes directionTo returns, the rightward diagonals 1 and 7 share rightAnim and
        // the leftward diagonals 3 and 5 share leftAnim; any state outside 0 to 7 draws nothing.
        switch (state)
        {
            case 0:
            case 1:
            case 7:
                animation = rightAnim;
                break;

            case 2:
                animation = downAnim;
                break;

            case 3:
            case 4:
            case 5:
                animation = leftAnim;
                break;

            case 6:
                animation = upAnim;
                break;

            default:
                return;
        }

        animation.drawAt(g, screenX, screenY);
    }

    /**
     * Runs input first so state is current. With walking or pressed the state's animation ticks;
     * otherwise it is reset to its first frame. Always returns true.
     */
    public final boolean onTick(int i)
    {
        onInput(i);

        Animation animation;

        switch (state)
        {
            case 0:
            case 1:
            case 7:
                if (!walking && !pressed)
                {
                    animation = rightAnim;
                }
                else
                {
                    rightAnim.tick(i);
                    return true;
                }

                break;

            case 3:
            case 4:
            case 5:
                if (!walking && !pressed)
                {
                    animation = leftAnim;
                }
                else
                {
                    leftAnim.tick(i);
                    return true;
                }

                break;

            case 2:
                if (!walking && !pressed)
                {
                    animation = downAnim;
                }
                else
                {
                    downAnim.tick(i);
                    return true;
                }

                break;

            case 6:
                if (!walking && !pressed)
                {
                    animation = upAnim;
                }
                else
                {
                    upAnim.tick(i);
                    return true;
                }

                break;

            default:
                return true;
        }

        animation.reset();
        return true;
    }

    public final boolean withinReach(Actor actor, int i, int j, boolean flag)
    {
        // Reach radius is 24 with flag set, else 19. Squaring both sides avoids a square root: dx
        // 10 and dy 20 give 500, which is inside 576 but outside 361.
        int k = flag ? 24 : 19;
        // Compares bottom-centre points: this actor as if it stood at pixel (i, j), and the other
        // at its current pixelX, pixelY.
        int cx = i + spriteWidth / 2;
        int cy = j + spriteHeight;
        int ox = actor.pixelX + actor.spriteWidth / 2;
        int oy = actor.pixelY + actor.spriteHeight;
        int dx = cx - ox;
        int dy = cy - oy;
        return dx * dx + dy * dy <= k * k;
    }

    public final boolean isTouching(Actor actor)
    {
        return withinReach(actor, pixelX, pixelY, true);
    }

    public final int getTileHere()
    {
        return getTileAt(x, y);
    }

    public final int getTileAt(int i, int j)
    {
        // Samples the cell under the middle of the box's bottom edge.
        i += boxWidth / 2;
        j += boxHeight;
        return map.cellTypeAt(i, j);
    }

    public void updateBounds()
    {
        padX = getPadX();
        padY = getPadY();
        // spanWidth is the box width minus a pad on each side, and stepY halves the height below
        // padY, so hasObstacle probes top, middle and bottom; a 16 by 20 box with pads 3 and 4
        // gives spanWidth 10 and stepY 8.
        spanWidth = boxWidth - padX * 2;
        stepY = (boxHeight - padY) / 2;
    }

    // Probes the two side edges of the box at three heights; 1 if any probe hits a blocking tile
    public final int hasObstacle(int i, int j)
    {
        // Probe x values are sx + spanWidth and then sx; y values are sy + 2 * stepY, sy + stepY
        // and sy, giving six tile checks in all.
        int sx = i + padX;
        int sy = j + padY;
        for (int dx = sx + spanWidth; dx >= sx; dx -= spanWidth)
        {
            for (int dy = sy + 2 * stepY; dy >= sy; dy -= stepY)
            {
                if (map.tileAt(dx, dy) == 1)
                {
                    return 1;
                }
            }
        }

        return 0;
    }

    public final int distanceTo(Sprite sprite)
    {
        return Math.abs(sprite.x - x) + Math.abs(sprite.y - y);
    }

    public final int directionTo(Sprite sprite)
    {
        return directionTo(sprite.x, sprite.y);
    }

    // Returns one of eight direction codes: 0, 2, 4, 6 for straight, 1, 3, 5, 7 for diagonal
    public final int directionTo(int i, int j)
    {
        int dx = Math.max(Math.abs(i - x), 1);
        int dy = Math.max(Math.abs(j - y), 1);
        // Ratio is the long delta over the short one, times ten, with each delta clamped to at
        // least 1 so the divisor is never zero: 30 and 10 give 30, a straight direction, while 12
        // and 10 give 12, a diagonal.
        int ratio = Math.max(dx, dy) * 10 / Math.min(dx, dy);

        if (ratio >= 15)
        {
            return dx > dy ? (i < x ? 4 : 0) : (j < y ? 6 : 2);
        }

        if (i < x && j < y)
        {
            return 5;
        }

        if (i > x && j < y)
        {
            return 7;
        }

        if (i < x && j > y)
        {
            return 3;
        }

        // Down-right, and also the result when a coordinate matches ours but the ratio stays under
        // 15, e.g. i equal to x with j one greater.
        return 1;
    }

    public final void setFixedPosition(int i, int j)
    {
        x = i;
        y = j;
        // Pixel coordinates are the fixed-point position divided by the shared scale.
        pixelX = x / ScreenBase.input.fixedPointScale;
        pixelY = y / ScreenBase.input.fixedPointScale;
    }

    public abstract void onInput(int i);

    /**
     * padX insets both sides of the box, while padY insets only its top.
     */
    public abstract int getPadX();

    public abstract int getPadY();

    public Animation downAnim;
    public Animation leftAnim;
    public Animation rightAnim;
    public Animation upAnim;
    public TileMap map;
    public boolean pressed;
    public boolean walking;
    public int state;
    public int boxHeight;
    public int screenX;
    public int screenY;
    public int boxWidth;
    public int pixelX;
    public int spanWidth;
    public int padX;
    public int pixelY;
    public int stepY;
    public int padY;
}
