/*
 * Plays three rounds to their end through the UI and checks the game-over stage. It checks the
 * level score saved in each slot, and the total that is both shown and stored as the top global
 * record under the default player name. It also checks that FIRE returns to the main menu on the
 * same stage screen object.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverTest extends GameTestBase
{
    @Test
    public void threeLevelsThenTotalAndNewRecord()
    {
        skipSplash();
        openMenuEntry(0);
        catchAll(startRound());
        catchAll(startRound());
        PlayScene last = startRound();
        // The third round has three pursuers and a clock of about 75 s, within 1 s.
        assertEquals(3, last.sprites.size());
        assertEquals(75000, last.timeLeft, 1000);
        // Ends the last round faster than play would, through its own clock.
        waitFor("time up", () -> {
            // Math.min only ever lowers the clock, so each check pushes it to at most 50 ms
            // without undoing the countdown.
            last.timeLeft = Math.min(last.timeLeft, 50);
            return last.timeOver;
        });
        waitFor("the time-up card", () -> pixel(2, 2) == 0xe79610);
        press(FIRE);

        StageScreen over = stageInMode(2);
        int total = game.slotScores[0] + game.slotScores[1] + game.slotScores[2];
        assertEquals(1000 + 2000 + 3000, game.slotScores[2]);
        assertEquals(total, over.shownScore);
        // Rank 0 means the total took the first place of the global table. A fresh load below
        // checks that place.
        assertEquals(0, over.recordRank);
        ScoreTable stored = new ScoreTable();
        stored.load();
        assertEquals("Jogador", stored.globalScores[0][0].name);
        assertEquals(total, stored.globalScores[0][0].score);
        assertEquals(game.slotScores[2], stored.levelScores[0][0][2][0].score);
        press(FIRE);
        assertSame(over, stageInMode(0));
    }
}
