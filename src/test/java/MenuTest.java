/*
 * Walks the main menu with key presses. LEFT and RIGHT cycle the selection and wrap between 0 and
 * 5, while UP and DOWN leave it alone. FIRE opens stage modes 4 and 3 on the same stage screen
 * object, each with a way back to mode 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MenuTest extends GameTestBase
{
    @Test
    public void leftRightCycleEntriesAndFireOpensThem()
    {
        StageScreen menu = skipSplash();
        assertEquals(0, menu.selection);
        waitFor("entry 0 drawn", () -> pixel(64, 120) == 0xdc3c3c);
        press(RIGHT);
        assertEquals(1, menu.selection);
        waitFor("entry 1 drawn", () -> pixel(64, 120) == 0x3ca0dc);
        press(UP);
        press(DOWN);
        assertEquals(1, menu.selection);
        press(LEFT);
        press(LEFT);
        // From 1, two LEFT presses pass 0 and wrap to the last entry, 5.
        assertEquals(5, menu.selection);
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        assertSame(menu, stageInMode(4));
        press(DOWN);
        press(DOWN);
        press(FIRE);
        stageInMode(0);
        press(RIGHT);
        press(FIRE);
        stageInMode(3);
        press(UP);
        assertEquals(3, menu.focus);
        // FIRE on the chooser's "Voltar" lands on the menu and stays there.
        press(FIRE);
        stageInMode(0);
        // The pause checks that the menu stays current after the return and does not move on by
        // itself.
        sleep(300);
        assertSame(menu, game.currentScene);
        assertEquals(0, menu.stageMode);
    }
}
