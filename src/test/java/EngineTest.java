/*
 * Checks engine pieces of the running game with its frame loop paused. It covers saving and
 * restoring the clip, with the overflow and underflow errors of the clip stack, and the load
 * tracker's tick check on a scene change. It also covers how an exception from a scene's update or
 * render pauses the game, records an error message and brings up a black error screen. Each test
 * pauses first, so its calls on the shared game run from the test thread alone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class EngineTest extends GameTestBase
{
    /**
     * Passes only if the action throws a RuntimeException whose message equals the expected one.
     * The AssertionError from fail is an Error, not a RuntimeException, so it escapes the catch
     * and fails the test when nothing is thrown.
     */
    static void assertThrows(String message, Runnable action)
    {
        try
        {
            action.run();
            fail(message);
        }
        catch (RuntimeException expected)
        {
            assertEquals(message, expected.getMessage());
        }
    }

    @Test
    public void clipStackRestoresAndGuardsItsBounds()
    {
        pauseGame();
        Graphics g = Image.createImage(128, 128).getGraphics();
        g.setClip(1, 2, 30, 40);
        // First of sixteen pushes. The pushed rectangle lies inside the clip set before it, so its
        // y of 11 and width of 12 show through unchanged.
        game.pushClip(g, 10, 11, 12, 13);
        assertEquals(11, g.getClipY());
        assertEquals(12, g.getClipWidth());
        for (int i = 1; i < 16; i++)
        {
            game.pushClip(g, 0, 0, 5, 5);
        }
        // After sixteen pushes the stack is full, and a seventeenth push is expected to throw.
        assertThrows("CLIP STACK OVERFLOW", () -> game.pushClip(g, 0, 0, 5, 5));
        for (int i = 1; i < 16; i++)
        {
            game.popClip(g);
        }
        // Popping fifteen times brings back the first pushed clip at x 10. One more pop brings
        // back the clip set before any push.
        assertEquals(10, g.getClipX());
        game.popClip(g);
        assertEquals(2, g.getClipY());
        assertEquals(40, g.getClipHeight());
        assertThrows("CLIP STACK UNDERFLOW", () -> game.popClip(g));
        // Leaves the clip stack empty for any later test in this class, since they all share one
        // game.
        game.clipDepth = 0;
    }

    @Test
    public void loadTrackerChecksTheTicks()
    {
        pauseGame();
        // Two ticks are expected but only one arrives, so setScene throws with the done/expected
        // count. Loading still ends cleared.
        game.startLoad(2);
        game.onLoadTick();
        assertThrows("LoadTracker error: (1/2)", () -> game.setScene(new StageScreen()));
        assertFalse(game.loading);
        // With the tick count matching, the scene change goes through.
        game.startLoad(1);
        game.onLoadTick();
        game.setScene(new StageScreen());
        assertFalse(game.loading);
    }

    static class Failing extends Screen
    {
        /**
         * Picks the phase that fails: update throws while this is true, render throws while it is
         * false.
         */
        boolean inUpdate;

        public void onEnter()
        {
        }

        public void onExit()
        {
        }

        public void update(int ms) throws Exception
        {
            if (inUpdate)
            {
                throw new RuntimeException("falhou");
            }
        }

        public void render(Graphics g) throws Exception
        {
            if (!inUpdate)
            {
                throw new Exception("desenho");
            }
        }
    }

    @Test
    public void sceneErrorsBringUpTheErrorScreen()
    {
        pauseGame();
        Failing scene = new Failing();
        scene.inUpdate = true;
        game.setScene(scene);
        // Restarts the frame loop, so the scene's update runs and fails on the game thread.
        game.startApp();
        waitFor("the update error", () -> game.paused && game.errorMessage != null);
        // For the RuntimeException only its message follows "Error:.". The checked exception from
        // render below shows as its toString, with its class name.
        assertEquals("UPDATE ERROR:.Scene:.EngineTest$Failing.Error:.falhou", game.errorMessage);
        waitFor("the error screen", () -> pixel(120, 120) == 0 && pixel(1, 120) == 0);

        scene.inUpdate = false;
        // Clears the old message, so the wait below can only be met by the new one from render.
        game.errorMessage = null;
        game.startApp();
        waitFor("the paint error", () -> game.paused && game.errorMessage != null);
        assertEquals("PAINT ERROR:.Scene:.EngineTest$Failing.Error:.java.lang.Exception: desenho", game.errorMessage);
    }
}
