import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest extends GameTestBase
{
    @Test
    public void lastEntryStopsTheLoopAndEndsTheMidlet()
    {
        skipSplash();
        // LEFT from entry 0 wraps to the last entry, and FIRE on it exits.
        press(LEFT);
        // The release of this FIRE goes to whatever the host shows after the game, not to the game.
        game.keyDown(FIRE);
        waitFor("the game to stop", () -> game.stopped);
        waitFor("the loop to end", () -> !game.gameThread.isAlive());
        assertNull(game.canvas);
    }
}
