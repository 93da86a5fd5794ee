/*
 * One score entry, a name and a score, defaulting to "Sem nome" and 0. writeTo and readFrom use
 * the same order, a modified-UTF-8 name followed by a four-byte int, so a stored record reads back
 * unchanged.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveRecord
{

    public SaveRecord()
    {
        name = "Sem nome";
        score = 0;
    }

    public final void copyFrom(SaveRecord saverecord)
    {
        name = saverecord.name;
        score = saverecord.score;
    }

    public final void readFrom(DataInputStream datainputstream) throws IOException
    {
        name = datainputstream.readUTF();
        score = datainputstream.readInt();
    }

    public final void writeTo(DataOutputStream dataoutputstream) throws IOException
    {
        dataoutputstream.writeUTF(name);
        dataoutputstream.writeInt(score);
    }

    public String name;
    public int score;
}
