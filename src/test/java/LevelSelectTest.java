/*
 * Drives the level select screen opened from the main menu. At level 1 it names the event
 * "Cocktel" and draws the player above a single pursuer. DOWN moves focus to the entry whose FIRE
 * goes back to the menu, and FIRE with focus 0 starts the round.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class LevelSelectTest extends GameTestBase
{
    @Test
    public void showsTheLevelAndGoesBackOrStartsTheRound()
    {
        StageScreen screen = skipSplash();
        openMenuEntry(0);
        stageInMode(1);
        assertEquals(1, game.level);
        assertEquals("Cocktel", screen.eventNames[game.event]);
        // The player's image "10" above the one pursuer image "1" of level 1.
        waitFor("the player and one pursuer drawn", () -> pixel(64, 20) == 0xe6c828 && pixel(64, 60) == 0x32ab57
                && pixel(44, 60) != 0x32ab57);
        press(DOWN);
        assertEquals(1, screen.focus);
        press(FIRE);
        assertSame(screen, stageInMode(0));
        openMenuEntry(0);
        stageInMode(1);
        // Two UP presses leave focus at 0, the entry that starts the round.
        press(UP);
        press(UP);
        assertEquals(0, screen.focus);
        press(FIRE);
        waitFor("the round", () -> game.currentScene instanceof PlayScene);
    }
}
