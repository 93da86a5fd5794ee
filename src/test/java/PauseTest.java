/*
 * In a running round, '#' pauses it, freezing its clock and drawing the panel. '1' resumes it with
 * the clock counting down again, and '#' followed by '2' leaves to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest extends GameTestBase
{
    @Test
    public void hashPausesOneResumesTwoLeaves()
    {
        skipSplash();
        openMenuEntry(0);
        PlayScene round = startRound();
        press('#');
        assertTrue(round.paused);
        waitFor("the Pausado panel", () -> pixel(1, 64) == (ColorUtil.PANEL & 0xffffff));
        int clock = round.timeLeft;
        // While paused, the clock does not change over 300 ms.
        sleep(300);
        assertEquals(clock, round.timeLeft);
        press('1');
        assertFalse(round.paused);
        sleep(300);
        assertTrue(round.timeLeft < clock);
        press('#');
        press('2');
        stageInMode(0);
    }
}
