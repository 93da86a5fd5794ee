/*
 * Edits the options from the main menu. LEFT and RIGHT on the first row turn sound off and leave
 * it off. The name field, opened with FIRE, is first confirmed empty and then edited to "AB". Both
 * settings are then read back from storage after being overwritten in memory.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest extends GameTestBase
{
    @Test
    public void soundAndNameAreSavedAndLoadedAgain()
    {
        StageScreen options = skipSplash();
        openMenuEntry(2);
        stageInMode(4);
        assertTrue(game.soundOn);
        press(RIGHT);
        assertFalse(game.soundOn);
        // Two more LEFT presses do not turn sound back on.
        press(LEFT);
        press(LEFT);
        assertFalse(game.soundOn);

        press(DOWN);
        press(FIRE);
        assertFalse(options.nameField.done);
        waitFor("the name field drawn", () -> pixel(7, 64) == 0);
        press(UP);
        press('*');
        press(FIRE);
        assertEquals("", game.playerName);

        // This key sequence in the name field is expected to give "AB", with the cursor back at 0
        // before FIRE confirms it.
        press(FIRE);
        press(UP);
        press(RIGHT);
        press(UP);
        press(UP);
        press(UP);
        press(DOWN);
        press(LEFT);
        assertEquals(0, options.nameField.cursor);
        press(FIRE);
        assertTrue(options.nameField.done);
        assertEquals("AB", game.playerName);

        press(DOWN);
        press(FIRE);
        stageInMode(0);
        // Overwrites both values in memory, so only the stored ones can bring back "AB" and sound
        // off.
        game.playerName = "Outro";
        game.soundOn = true;
        OptionsStorage.loadOptions(game);
        assertEquals("AB", game.playerName);
        assertFalse(game.soundOn);
    }
}
