/*
 * Builds a block of text on entry and, on its first update, hands it to a ScrollTextScreen set up
 * with the menu font, the background image and the previous screen, which then becomes the current
 * scene; render draws nothing. textKind 0 and 1 read the whole resources "0" and "5". Kind 2 loads
 * the ScoreTable and lists the global scores for row, or the per-level scores at row and column.
 * Any other kind leaves text null.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RecordsScreen extends Screen
{
    public ScrollTextScreen textBox;
    public String text;
    public int textKind;
    public Game game;
    public Screen previous;
    public boolean globalTable;
    public int row;
    public int column;

    public RecordsScreen(Screen previousScreen, int i, int j, int k, boolean flag, Image image)
    {
        textBox = null;
        text = null;
        textKind = 0;
        globalTable = false;
        row = 0;
        column = 0;
        globalTable = flag;
        setBackgroundImage(image);
        row = j;
        // k is one-based: a k of 1 selects column 0.
        column = k - 1;
        game = (Game)ScreenBase.input;
        previous = previousScreen;
        textKind = i;
    }

    /**
     * Reads the whole resource, sized by getResourceSize. Bytes decode with the platform's default
     * charset.
     */
    private String readResource(String s)
    {
        int size;
        byte abyte0[] = new byte[size = game.getResourceSize(s)];
        InputStream inputstream = game.getResourceStream(s);

        try
        {
            new DataInputStream(inputstream).readFully(abyte0, 0, size);
            inputstream.close();
        }
        catch (IOException ioexception)
        {
            // On failure, the unread part of the array stays zero and is still turned into the
            // string.
            ioexception.printStackTrace();
        }

        return new String(abyte0);
    }

    public final void update(int i) throws Exception
    {
        BaseFont basefont = game.menuFont;
        textBox = new ScrollTextScreen(text, basefont, previous);
        // The text box starts 4 px from the left and one menu-font line from the top.
        textBox.setBounds(4, basefont.getHeight(), width - 4, height - basefont.getHeight());
        textBox.setBackgroundImage(image);
        ScreenBase.input.setScene(textBox);
    }

    public final void render(Graphics g) throws Exception
    {
    }

    public final void onEnter()
    {
        text = null;

        switch (textKind)
        {
            case 0:
                text = readResource("0");
                break;

            case 1:
                text = readResource("5");
                break;

            case 2:
            {
                text = "Recordes^";
                String s = "";
                ScoreTable scoretable;
                (scoretable = new ScoreTable()).load();
                SaveRecord asaverecord[] = null;
                asaverecord = globalTable ? scoretable.globalScores[row] : scoretable.levelScores[row][0][column];

                // Each record adds a line such as "Sem nome   0\r\n".
                for (int i = 0; i < asaverecord.length; i++)
                {
                    SaveRecord saverecord = asaverecord[i];
                    s += saverecord.name + "   ";
                    s += Game.intToString(saverecord.score) + "\r\n";
                }

                text += s;
                break;
            }
        }
    }

    public final void onExit()
    {
    }
}
