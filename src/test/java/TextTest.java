/*
 * Checks the text helpers. The Tokenizer splits words and counts the separators and terminators
 * before them. TextWrapper splits text into blocks at '^', lines at '\n', and words at a pixel
 * width. GameMidlet.formatTime gives minutes, seconds and hundredths.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TextTest extends GameTestBase
{
    @Test
    public void tokenizerCountsSeparatorsAndTerminators()
    {
        Tokenizer tokens = new Tokenizer();
        // '\n' is the separator and '^' the terminator. After "cd" no separator has been counted;
        // after "ef" the two newlines give 2, and the '^' before "gh" gives one terminator.
        tokens.init("ab cd\n\nef^gh\n", '\n', '^');
        assertEquals("ab", tokens.next());
        assertEquals("cd", tokens.next());
        assertEquals(0, tokens.separatorCount);
        assertEquals("ef", tokens.next());
        assertEquals(2, tokens.separatorCount);
        assertEquals("gh", tokens.next());
        assertEquals(1, tokens.terminatorCount);
        assertNull(tokens.next());
    }

    @Test
    public void wrapSplitsBlocksLinesAndWords()
    {
        BaseFont font = game.textRenderer;
        // '^' ends a block, so the title forms its own block. The blank line between "um dois" and
        // "tres" stays as an empty line.
        ItemList[] blocks = TextWrapper.wrapText("Titulo^um dois\n\ntres", '\n', '^', font, 1000);
        assertEquals(2, blocks.length);
        assertEquals("Titulo|", join(blocks[0]));
        assertEquals("um dois||tres|", join(blocks[1]));
        // A line exactly as wide as the limit breaks, while one pixel more keeps it whole, so a
        // line fits only when narrower than the limit.
        int limit = font.stringWidth("um dois");
        assertEquals("um|dois|", join(TextWrapper.wrapText("um dois", '\n', '^', font, limit)[0]));
        assertEquals("um dois|", join(TextWrapper.wrapText("um dois", '\n', '^', font, limit + 1)[0]));
        // A word wider than the limit is not split but put on a line of its own.
        assertEquals("um|comprido|", join(TextWrapper.wrapText("um comprido", '\n', '^', font, font.stringWidth("compr"))[0]));
        // Empty text still gives one block, with no lines in it.
        assertEquals("", join(TextWrapper.wrapText("", '\n', '^', font, limit)[0]));
    }

    @Test
    public void formatTimeGivesMinutesSecondsHundredths()
    {
        // 83456 ms is 1 min, 23 s and 45 hundredths; the last 6 ms are dropped, just as 9 ms gives
        // 00:00:00.
        assertEquals("01:23:45", GameMidlet.formatTime(83456));
        assertEquals("00:00:00", GameMidlet.formatTime(9));
        assertEquals("00:05:07", GameMidlet.formatTime(5070));
        // 720100 ms is 12 min, 0 s and 10 hundredths.
        assertEquals("12:00:10", GameMidlet.formatTime(720100));
    }
}
