import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClockTest extends GameTestBase
{
    /** The splash counts down the time the scenes are told; it must follow the wall clock. */
    @Test
    public void gameClockFollowsWallClock()
    {
        waitFor("the splash", () -> game.currentScene instanceof SplashScreen && ((SplashScreen) game.currentScene).logo != null);
        SplashScreen splash = (SplashScreen) game.currentScene;
        // timeLeft counts down, so the start value minus a later one is the time the scene was
        // told.
        int toldStart = splash.timeLeft;
        long wallStart = System.currentTimeMillis();
        sleep(1500);
        int told = toldStart - splash.timeLeft;
        long wall = System.currentTimeMillis() - wallStart;
        // Allows 20 % either way: over about 1500 ms of wall time, told must land between roughly
        // 1200 and 1800.
        assertTrue("told " + told + " ms in " + wall + " ms", told > wall * 8 / 10 && told < wall * 12 / 10);
    }
}
