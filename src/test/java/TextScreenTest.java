/*
 * Opens the help and about texts from the menu and checks their scrolling. Holding UP scrolls more
 * than twice as far as holding DOWN, and LEFT does not scroll. A scroll position past the end
 * marks the text finished, and '0' or FIRE goes back to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextScreenTest extends GameTestBase
{
    /**
     * Measures only the 400 ms after a 100 ms start, so the moment the key goes down is left out,
     * then releases the key.
     */
    static int scrolledWhileHeld(ScrollTextScreen text, int key)
    {
        game.keyDown(key);
        sleep(100);
        int from = text.scrollPos;
        sleep(400);
        int scrolled = text.scrollPos - from;
        game.keyUp(key);
        return scrolled;
    }

    @Test
    public void textsScrollAndGoBack()
    {
        skipSplash();
        openMenuEntry(3);
        ScrollTextScreen help = textScreen();
        assertEquals("Ajuda", help.firstLine);
        assertTrue(join(help.wrapped), join(help.wrapped).startsWith("Pegue as celebridades|"));
        int up = scrolledWhileHeld(help, UP);
        int down = scrolledWhileHeld(help, DOWN);
        assertTrue(up + " up, " + down + " down", up > 2 * down && down > 0);
        assertEquals(0, scrolledWhileHeld(help, LEFT));
        // Reaches the end faster than reading would, through the screen's own scroll position.
        help.scrollPos = (help.maxScroll + 1) << 10;
        waitFor("the end of the text", () -> help.finished);
        press('0');
        stageInMode(0);

        openMenuEntry(4);
        ScrollTextScreen about = textScreen();
        assertEquals("Sobre", about.firstLine);
        press(FIRE);
        stageInMode(0);
        // The pause checks that the menu is still current after the return.
        sleep(300);
        assertTrue(game.currentScene instanceof StageScreen);
    }
}
