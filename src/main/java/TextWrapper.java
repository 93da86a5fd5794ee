/*
 * Greedy word wrapper: wrapText takes tokens from one shared Tokenizer and packs them into lines
 * narrower than limit pixels in the given font. The lines are returned in groups, one ItemList per
 * group. A token's separatorCount forces that many line ends before it, and a terminator closes
 * the current group and starts a new one. addLine stores each line as a TextLine with its text,
 * character count, pixel width and the limit.
 */
import java.util.Vector;

public final class TextWrapper {
    private static Tokenizer splitter = new Tokenizer();

    public static ItemList[] wrapText(String text,
                                             char delimiterChar,
                                             char terminatingChar,
                                             BaseFont font,
                                             int limit) {
        splitter.init(text, delimiterChar, terminatingChar);

        String current = "";
        String next = splitter.next();
        Vector lastText = new Vector();
        Vector foundText = new Vector();
        int textLength = 0;

        while (next != null) {
            for (int i = 0; i < splitter.separatorCount; ++i) {
                addLine(foundText, current, font, limit);
                current = "";
            }

            if (splitter.terminatorCount > 0) {
                addLine(foundText, current, font, limit);
                lastText.addElement(new ItemList(foundText));
                foundText.removeAllElements();
                current = "";
            }

            textLength = font.stringWidth(current);

            String value = null;
            String previous = next;

            // A space goes only between words, so no line starts with one.
            if (textLength != 0) {
                next = " " + next;
            }

            int nextLength = font.stringWidth(next);

            // The comparison is >=, so a line exactly limit pixels wide wraps. A single word wider
            // than limit still gets its own line, unsplit; an empty line is never wrapped.
            if (textLength != 0 && textLength + nextLength >= limit) {
                // On a wrap, the token starts the next line without its space: at limit 100, with
                // "hello" at 40 px and " world" at 45, 85 fits; adding " again" at 45 gives 130,
                // so "hello world" is closed and "again" starts the next line.
                addLine(foundText, current, font, limit);
                value = previous;
            } else {
                value = current + next;
            }

            current = value;
            next = splitter.next();

            // A last token that starts an empty line is added here, because the check after the
            // loop adds a line only when the line had text before that token.
            if ((next == null) && (nextLength != 0) && (textLength == 0)) {
                addLine(foundText, previous, font, limit);
            }
        }

        if (textLength != 0) {
            addLine(foundText, current, font, limit);
        }

        lastText.addElement(new ItemList(foundText));
        ItemList[] ret = new ItemList[lastText.size()];
        lastText.copyInto(ret);

        return ret;
    }

    private static void addLine(Vector list,
                                       String text,
                                       BaseFont font,
                                       int limit) {
        list.addElement(new TextLine(text, text.length(), font.stringWidth(text), limit));
    }
}
