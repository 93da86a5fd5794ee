/*
 * Application class for a fixed 128 by 128 display: it supplies the GameCanvas, a SplashScreen as
 * the first scene, and shared settings such as menuFont that screens read. constructorMainApp
 * clears the fields and turns sound and vibration on at level 1. initGame sets the player name,
 * three save slots numbered 0 to 2 with zero scores and a white SystemFont, and then loads stored
 * options.
 */
import javax.microedition.lcdui.Canvas;

public final class Game extends GameMidlet
{
    public static final int[] scoreTable =
    {
        1000, 2000, 3000, 4000, 5000, 6000
    };

    public BaseFont menuFont;
    public String playerName;
    public int[] slots;
    public int[] slotScores;
    public boolean paused2;
    public boolean soundOn;
    public boolean vibrateOn;
    public int event;
    public int level;

    public final int getScreenHeight()
    {
        return 128;
    }

    public final int getScreenWidth()
    {
        return 128;
    }

    public final Canvas createCanvas()
    {
        return new GameCanvas(this);
    }

    public final void initGame()
    {
        playerName = "Jogador";
        slots = new int[3];

        for (int i = 0; i < slots.length; i++)
        {
            slots[i] = i;
        }

        slotScores = new int[3];

        for (int j = 0; j < slotScores.length; j++)
        {
            slotScores[j] = 0;
        }

        menuFont = new SystemFont(16);
        menuFont.color = ColorUtil.WHITE;
        OptionsStorage.loadOptions(this);
    }

    public final CollectionScreen createGameState()
    {
        return null;
    }

    public final Screen createFirstScene()
    {
        return new SplashScreen();
    }

    /**
     * Decimal text of i, e.g. -42 gives "-42".
     */
    public static String intToString(int i)
    {
        return (new StringBuffer()).append(i).toString();
    }

    public void constructorMainApp()
    {
        super.constructorMainApp();
        menuFont = null;
        playerName = null;
        slots = null;
        slotScores = null;
        paused2 = false;
        soundOn = true;
        vibrateOn = true;
        event = 0;
        level = 1;
    }
}
