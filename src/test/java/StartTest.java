/*
 * Checks the start: the splash is the first scene and is drawn, then the menu follows. Pausing
 * from the host stops the frame count until startApp resumes it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase
{
    @Test
    public void splashThenMenuAndHostPauseResume()
    {
        assertTrue(game.currentScene instanceof SplashScreen);
        waitFor("the splash drawn", () -> pixel(64, 64) == 0xc83c28 && pixel(2, 2) == 0xffffff);
        stageInMode(0);

        pauseGame();
        assertTrue(game.paused);
        long frames = game.frameCount;
        sleep(300);
        // No frames are counted during 300 ms of pause.
        assertEquals(frames, game.frameCount);
        game.startApp();
        assertFalse(game.paused);
        waitFor("frames again", () -> game.frameCount > frames + 3);
    }
}
