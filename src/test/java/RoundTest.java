/*
 * Plays the first round. Its load takes 11 ticks, its clock starts between 60 and 65 s with one
 * pursuer, and the map and direction indicator are drawn. It then checks walking with the arrows
 * and '9', and stopping at the left wall. It also checks that a pursuer with no run left moves
 * away from a nearby player, and that catching everything stores the level score and leads to
 * level 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoundTest extends GameTestBase
{
    /**
     * Maps the player's direction to the target, an index from 0 to 7, to the indicator's frame.
     * For example, direction 0 shows frame 2 and direction 6 shows frame 0.
     */
    static final int[] INDICATOR_FRAMES = {2, 3, 4, 5, 6, 7, 0, 1};

    @Test
    public void walkCatchAndStoreTheLevelScore()
    {
        skipSplash();
        openMenuEntry(0);
        PlayScene round = startRound();
        assertEquals(11, game.loadProgress);
        assertEquals(11, game.loadTotal);
        assertTrue(round.timeLeft > 60000 && round.timeLeft <= 65000);
        assertEquals(1, round.sprites.size());
        // The map "7": wall tiles down the left edge, floor inside; the indicator points off screen.
        waitFor("the map drawn", () -> pixel(5, 100) == 0x46321e && pixel(20, 100) == 0xc0b68e);
        assertEquals(INDICATOR_FRAMES[round.player.directionTo(round.target)], round.indicator.currentFrame);

        Player player = round.player;
        int x = player.x, y = player.y;
        press(RIGHT);
        assertTrue(player.x > x);
        assertEquals(y, player.y);
        x = player.x;
        press(DOWN);
        assertTrue(player.y > y);
        assertEquals(x, player.x);
        y = player.y;
        press('9');
        assertTrue(player.x > x && player.y > y);
        // Holding LEFT for 1.5 s walks the player into the wall tiles down the left edge.
        game.keyDown(LEFT);
        sleep(1500);
        game.keyUp(LEFT);
        x = player.pixelX;
        // The player's pixel x plus its pad, converted from 1024ths to pixels, must reach at least
        // 16, the inner side of a 16 px wall column. Pixel x itself must stay under 20.
        assertTrue("stopped at " + x, x + player.getPadX() / 1024 >= 16 && x < 20);
        press(LEFT);
        // Another LEFT press against the wall does not move the player.
        assertEquals(x, player.pixelX);

        Pursuer pursuer = (Pursuer) round.sprites.elementAt(0);
        // Sets the two in open floor, the player 40 px left of a pursuer with no run left, through their own fields.
        pauseGame();
        pursuer.setFixedPosition(150 * 1024, 300 * 1024);
        pursuer.remaining = 0;
        player.x = 110 * 1024;
        player.y = 300 * 1024;
        // Restarting the loop lets the pursuer react for 600 ms.
        game.startApp();
        sleep(600);
        // The pursuer is in state 0, has moved past 160 px and kept its row, so it went right,
        // away from the player at 110 px.
        assertEquals(0, pursuer.state);
        assertTrue(pursuer.x > 160 * 1024 && pursuer.y == 300 * 1024);

        catchAll(round);
        StageScreen next = stageInMode(1);
        assertEquals(2, game.level);
        assertEquals("Festa VIP", next.eventNames[game.event]);
        ScoreTable stored = new ScoreTable();
        stored.load();
        // The first level's table now holds the default name first, with this round's score.
        assertEquals("Jogador", stored.levelScores[0][0][0][0].name);
        assertEquals(game.slotScores[0], stored.levelScores[0][0][0][0].score);
        assertTrue(stored.levelScores[0][0][0][0].score > 1000);
    }
}
