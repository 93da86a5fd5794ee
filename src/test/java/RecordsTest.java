/*
 * Stores one level score and one global score directly, then opens the records chooser from the
 * menu. The level table, picked with focus 1 at level 2, and the global table, at focus 2, each
 * list the stored score first and then a default entry. FIRE returns from each table to the
 * chooser, and DOWN then FIRE there returns to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordsTest extends GameTestBase
{
    @Test
    public void chooserShowsLevelAndGlobalTables()
    {
        StageScreen menu = skipSplash();
        ScoreTable stored = new ScoreTable();
        stored.load();
        // Inserting saves at once, so the screens opened below read these scores from storage.
        stored.insertLevelScore("Ana", 0, 2, 4321);
        stored.insertGlobalScore("Bia", 0, 9876);

        openMenuEntry(1);
        stageInMode(3);
        press(DOWN);
        assertEquals(1, menu.focus);
        press(RIGHT);
        press(RIGHT);
        press(LEFT);
        assertEquals(2, menu.level);
        press(FIRE);
        ScrollTextScreen table = textScreen();
        assertEquals("Recordes", table.firstLine);
        assertTrue(join(table.wrapped), join(table.wrapped).startsWith("Ana 4321|Sem nome 0|"));
        // The wait shows the table stays up rather than closing by itself.
        sleep(500);
        assertSame(table, game.currentScene);

        press(FIRE);
        stageInMode(3);
        sleep(300);
        assertSame(menu, game.currentScene);
        press(DOWN);
        assertEquals(2, menu.focus);
        press(FIRE);
        table = textScreen();
        assertTrue(join(table.wrapped), join(table.wrapped).startsWith("Bia 9876|Sem nome 0|"));
        press(FIRE);
        stageInMode(3);
        press(DOWN);
        press(FIRE);
        stageInMode(0);
    }
}
