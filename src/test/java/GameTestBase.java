import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the real Game in MicroEmulator without a window, the way the README starts it, once
 * per test class: constructorMainApp allows one game a JVM, so each class runs in its own.
 */
public abstract class GameTestBase
{
    /**
     * Key codes the tests send for the arrows and FIRE. Number keys, '*' and '#' are sent as their
     * characters.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static Game game;

    interface Condition
    {
        boolean holds();
    }

    @BeforeClass
    public static void startGame()
    {
        // The system class loader makes the MIDlet's classes the same ones the tests use, so the
        // cast to Game below holds.
        Headless.main(new String[] {"Game", "--propertiesjad", "Game.jad", "--usesystemclassloader"});
        waitFor("the game to start", () -> GameMidlet.instance != null && GameMidlet.instance.currentScene != null);
        game = (Game) GameMidlet.instance;
    }

    /** Stops the frame loop so a test can work on the game's parts from its own thread. */
    static void pauseGame()
    {
        game.pauseApp();
        sleep(100);
    }

    static void waitFor(String what, Condition condition)
    {
        // Each wait gets 30 s, then fails the test and names what it was waiting for.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds())
        {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(5);
        }
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            // Rethrown unchecked so the helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** A normal press: the key is held about 150 ms, then released. */
    static void press(int key)
    {
        game.keyDown(key);
        sleep(150);
        game.keyUp(key);
        // The pause after the release gives the frame loop time to act on the key before the test
        // reads any state.
        sleep(100);
    }

    static StageScreen stageInMode(int mode)
    {
        // Also requires !loading, so the new scene has finished loading.
        waitFor("the stage screen in mode " + mode, () -> game.currentScene instanceof StageScreen
                && ((StageScreen) game.currentScene).stageMode == mode && !game.loading);
        return (StageScreen) game.currentScene;
    }

    /** The main menu without the splash's 3 s: waits less through the splash's own timeLeft. */
    static StageScreen skipSplash()
    {
        waitFor("the main menu", () -> {
            if (game.currentScene instanceof SplashScreen)
            {
                ((SplashScreen) game.currentScene).timeLeft = 0;
            }
            return game.currentScene instanceof StageScreen;
        });
        return stageInMode(0);
    }

    /** From the main menu, steps RIGHT to an entry and opens it with FIRE. */
    static void openMenuEntry(int entry)
    {
        for (int i = 0; i < entry; i++)
        {
            press(RIGHT);
        }
        press(FIRE);
    }

    /** From level select, FIRE starts the round; returns it once loaded. */
    static PlayScene startRound()
    {
        stageInMode(1);
        press(FIRE);
        // A non-null indicator marks the round as set up.
        waitFor("the round", () -> game.currentScene instanceof PlayScene && !game.loading
                && ((PlayScene) game.currentScene).indicator != null);
        return (PlayScene) game.currentScene;
    }

    /** Catches each pursuer of the round and closes its card with FIRE. */
    static void catchAll(PlayScene round)
    {
        // One catch for each pursuer, since level n has n pursuers. Stops early if the round's
        // time runs out.
        for (int i = game.level; i > 0 && !round.timeOver; i--)
        {
            Pursuer target = (Pursuer) round.sprites.elementAt(0);
            // Reaches the pursuer faster than play would: the player is moved through its own x and y.
            waitFor("a catch", () -> {
                // Set again on every poll because play keeps moving the pursuer.
                round.player.x = target.x;
                round.player.y = target.y;
                return round.resultShown;
            });
            waitFor("the catch card", () -> pixel(2, 2) == 0xe79610);
            press(FIRE);
            waitFor("the card closed", () -> !round.resultShown);
        }
    }

    static ScrollTextScreen textScreen()
    {
        waitFor("a text screen", () -> game.currentScene instanceof ScrollTextScreen);
        return (ScrollTextScreen) game.currentScene;
    }

    /** The texts of wrapped lines, each followed by '|'. */
    static String join(ItemList list)
    {
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < list.count; i++)
        {
            all.append(list.items[i].text).append('|');
        }
        return all.toString();
    }

    /** The colour of a pixel of what the device display shows now, -1 before the first paint. */
    static int pixel(int x, int y)
    {
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        J2SEMutableImage shown = (J2SEMutableImage) display.getDisplayImage();
        // Masks off alpha so colours compare as 0xRRGGBB.
        return shown == null ? -1 : ((BufferedImage) shown.getImage()).getRGB(x, y) & 0xffffff;
    }
}
