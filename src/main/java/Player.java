/*
 * Moves the player through the tile map. onInput turns the held keys into one of eight direction
 * states and moves the fixed-point position by speed times elapsed time. Where hasObstacle reports
 * 1, it pulls the position back to tile edges. It then derives pixel and screen coordinates after
 * the map recentres its camera. loadSprite sets the sprite size and the fixed-point collision box
 * that this snapping uses.
 */
import javax.microedition.lcdui.Image;

public final class Player extends Actor
{
    /**
     * idleFrame(level) indexes this one-entry array, so only level 0 is valid.
     */
    public static final String[] idleFrames = new String[]{"10"};
    public static final String[] walkFrames = new String[]{"11"};

    public static final int[] speeds = {70, 100};

    public PlayScene scene = null;
    public Game game = null;
    public boolean moving = true;
    public int animState = -1;
    /**
     * Fixed-point units per millisecond: a 10 ms tick moves 700 units along one axis.
     */
    public int speed = 70;

    public Player(PlayScene scene)
    {
        this.game = (Game)ScreenBase.input;
        this.scene = scene;
        this.map = scene.map;

        // Mode 0 loads walkFrames[0] and records 0 in animState, which PlayScene passes to the
        // score table as the mode.
        setAnimation(0);
    }

    private static Image loadImage(String name)
    {
        return GameMidlet.loadImage(name);
    }

    public static final Image idleFrame(int level)
    {
        return loadImage(idleFrames[level]);
    }

    private void setAnimation(int mode)
    {
        this.animState = mode;
        loadSprite(walkFrames[mode]);
    }

    private void resetCameraTarget()
    {
        this.scene.map.targetX = 0;
        this.scene.map.targetY = 0;
    }

    public final void onInput(int deltaTime)
    {
        int modeX;

        if (this.moving)
        {
            // With no key held, the last state is kept. States: 0 adds to x, 2 adds to y, 4
            // subtracts from x, 6 subtracts from y, and odd states combine neighbours (for
            // example, 1 is +x +y and 5 is -x -y).
            modeX = this.state;

            boolean directionPressed = true;
            // moveY is checked before moveX, and both before the digit keys, so the first match
            // wins when several are held.
            if (this.game.moveY == 1)
                modeX = 2;
            else if (this.game.moveY == -1)
                modeX = 6;
            else if (this.game.moveX == 1)
                modeX = 0;
            else if (this.game.moveX == -1)
                modeX = 4;
            else if (this.game.digitKeysHeld[9])
                modeX = 1;
            else if (this.game.digitKeysHeld[7])
                modeX = 3;
            else if (this.game.digitKeysHeld[3])
                modeX = 7;
            else if (this.game.digitKeysHeld[1])
                modeX = 5;
            else if (this.game.digitKeysHeld[6])
                modeX = 0;
            else if (this.game.digitKeysHeld[8])
                modeX = 2;
            else if (this.game.digitKeysHeld[4])
                modeX = 4;
            else if (this.game.digitKeysHeld[2])
                modeX = 6;
            else
                directionPressed = false;

            int scaledDelta = 0;
            int dy = 0;
            if (directionPressed)
            {
                // States 2 and 6 move only vertically, 0 and 4 only horizontally; odd states move
                // on both axes.
                if ((modeX != 2) && (modeX != 6))
                {
                    scaledDelta = this.speed * deltaTime;
                    if ((modeX > 2) && (modeX < 6))
                        scaledDelta *= -1;
                }
                if ((modeX != 4) && (modeX != 0))
                {
                    dy = this.speed * deltaTime;
                    if (modeX > 4)
                        dy *= -1;
                }
                // diagonal movement is slowed down
                if (modeX % 2 == 1)
                {
                    // 7/10 is close to 1/√2, so diagonal speed roughly matches straight speed: 700
                    // per axis becomes 490 per axis.
                    scaledDelta = scaledDelta * 7 / 10;
                    dy = dy * 7 / 10;
                }
            }

            int nextX = this.x + scaledDelta;
            int nextY = this.y + dy;

            // on collision, snap to the tile edge and search a few tiles for a free spot
            if (hasObstacle(nextX, nextY)==1)
            {
                int tileW = this.scene.map.fixedTileWidth;
                int tileH = this.scene.map.fixedTileHeight;

                // The horizontal move is tested on its own first; the vertical move is then
                // resolved against the possibly adjusted nextX.
                if ((hasObstacle(nextX, this.y)==1))
                {
                    if (scaledDelta > 0)
                    {
                        // Moving right rounds the box's right edge, less the pad, up to the next
                        // tile boundary, then places the box one unit short of it. Example with
                        // tile width 100, x 950, box 80 and pad 20: 1010 becomes 1110, rounds down
                        // to 1100, then minus 81 plus 20 gives 1039.
                        nextX = this.x + this.boxWidth - getPadX();
                        nextX += tileW;
                        nextX -= nextX % tileW;
                        nextX -= this.boxWidth + 1;
                        nextX += getPadX();
                        // Each pass steps one tile, for up to five passes; at the first blocked
                        // position the loop steps back one tile and stops.
                        for (int i = 0; i < 5; i++)
                        {
                            if (hasObstacle(nextX, this.y)==1)
                            {
                                nextX -= tileW;
                                break;
                            }
                            nextX += tileW;
                        }
                    }
                    else if (scaledDelta < 0)
                    {
                        // Moving left rounds x plus the pad down to a tile boundary, removes the
                        // pad again, then searches leftward the same way.
                        nextX = this.x;
                        nextX += getPadX();
                        nextX -= nextX % tileW;
                        nextX -= getPadX();
                        for (int i = 0; i < 5; i++)
                        {
                            if (hasObstacle(nextX, this.y)==1)
                            {
                                nextX += tileW;
                                break;
                            }
                            nextX -= tileW;
                        }
                    }
                }
                if (hasObstacle(nextX, nextY)==1)
                {
                    if (dy > 0)
                    {
                        // Vertical snapping uses the full box height when moving down and getPadY
                        // only when moving up, and it tests against the old x.
                        nextY = this.y + this.boxHeight;
                        nextY += tileH;
                        nextY -= nextY % tileH;
                        nextY -= this.boxHeight + 1;
                        for (int i = 0; i < 5; i++)
                        {
                            if (hasObstacle(this.x, nextY)==1)
                            {
                                nextY -= tileH;
                                break;
                            }
                            nextY += tileH;
                        }
                    }
                    else if (dy < 0)
                    {
                        nextY = this.y + getPadY();
                        nextY -= nextY % tileH;
                        nextY -= getPadY();
                        for (int i = 0; i < 5; i++)
                        {
                            if (hasObstacle(this.x, nextY)==1)
                            {
                                nextY += tileH;
                                break;
                            }
                            nextY -= tileH;
                        }
                    }
                }
            }
            this.state = modeX;
            // walking records whether a direction key was held this tick.
            this.walking = directionPressed;
            this.x = nextX;
            this.y = nextY;
        }
        // The camera target is zeroed before centerCamera, and screen coordinates are computed
        // after it, so they use this tick's camera. This part also runs while moving is false.
        resetCameraTarget();

        // Converts fixed point to pixels; integer division drops the fraction.
        this.pixelX = (this.x / ScreenBase.input.fixedPointScale);
        this.pixelY = (this.y / ScreenBase.input.fixedPointScale);

        this.scene.map.centerCamera();
        this.screenX = (this.pixelX - this.scene.map.cameraX);
        this.screenY = (this.pixelY - this.scene.map.cameraY);
    }

    /**
     * A quarter of the box width in fixed-point units, used as a horizontal offset in the snapping
     * arithmetic.
     */
    public final int getPadX()
    {
        return this.boxWidth / 4;
    }

    public final int getPadY()
    {
        return 2 * this.boxHeight / 3;
    }

    private final void loadSprite(String name)
    {
        LevelLoader l = new LevelLoader(name);

        int width = l.cellWidth;
        int height = l.cellHeight;

        this.downAnim = l.getAnimation("down");
        this.rightAnim = l.getAnimation("right");
        this.leftAnim = l.getAnimation("left");
        this.upAnim = l.getAnimation("up");

        this.spriteWidth = width;
        this.spriteHeight = height;
        // The collision box is in fixed-point units, the same scale as x and y.
        this.boxWidth = (this.spriteWidth * ScreenBase.input.fixedPointScale);
        this.boxHeight = (this.spriteHeight * ScreenBase.input.fixedPointScale);
        updateBounds();
    }
}
