/*
 * Keeps ten-entry score tables for three levels plus one ten-entry global table, all made of
 * SaveRecord objects, and stores them as record 1 of the record store "rec". The stored form is
 * the marker 9191, then every level record in index order, then every global record, written by
 * writeTo and read by readFrom in that same order. Callers build a table, load it, query a rank,
 * insert and save; the insert methods also save on their own.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class ScoreTable
{
    /**
     * Indexed as [mode][0][level-1][rank]; the first two dimensions have only index 0.
     */
    public SaveRecord[][][][] levelScores = new SaveRecord[1][1][3][10];
    public SaveRecord[][] globalScores;

    public ScoreTable()
    {
        for(int i=0;i< this.levelScores.length;i++)
            for(int j=0;j< this.levelScores[i].length;j++)
                for(int k=0;k< this.levelScores[i][j].length;k++)
                    for(int l=0;l< this.levelScores[i][j][k].length;l++)
                        this.levelScores[i][j][k][l] = new SaveRecord();


        globalScores = new SaveRecord[1][10];
        for(int i=0;i< this.globalScores.length;i++)
            for(int j=0;j< this.globalScores[i].length;j++)
                this.globalScores[i][j] = new SaveRecord();
    }

    /**
     * Returns the first rank whose stored score is strictly lower, so a tie ranks below the
     * existing entry, and -1 when the score beats none of the ten. Example: stored scores 900,
     * 500, 300 and a score of 500 give rank 2.
     */
    public final int findLevelRank(int mode, int level, int score)
    {
        for(int i = 0; i < 10; i++)
            if(score > this.levelScores[mode][0][level-1][i].score)
                return i;
        return -1;
    }
    public final int findGlobalRank(int mode, int level, int score)
    {
        for(int i = 0; i < 10; i++)
            if(score > this.globalScores[mode][i].score)
                return i;
        return -1;
    }

    private byte[] serialize()
    {
        ByteArrayOutputStream bos  = null;
        DataOutputStream      dos  = null;
        byte[]                data = null;

        try
        {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            // format marker checked by load()
            dos.writeInt(9191);

            for(int i=0;i< this.levelScores.length;i++)
                for(int j=0;j< this.levelScores[i].length;j++)
                    for(int k=0;k< this.levelScores[i][j].length;k++)
                        for(int l=0;l< this.levelScores[i][j][k].length;l++)
                            this.levelScores[i][j][k][l].writeTo(dos);

            for(int i=0;i< this.globalScores.length;i++)
                for(int j=0;j< this.globalScores[i].length;j++)
                    this.globalScores[i][j].writeTo(dos);

            data = bos.toByteArray();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public final void load()
    {
        DataInputStream d = openStream();
        try
        {

            // With a wrong marker, the records keep their constructor values. If a read fails
            // partway, the earlier records stay loaded and the rest are unchanged.
            if (d.readInt() != 9191)
                return;

            for(int i=0;i< this.levelScores.length;i++)
                for(int j=0;j< this.levelScores[i].length;j++)
                    for(int k=0;k< this.levelScores[i][j].length;k++)
                        for(int l=0;l< this.levelScores[i][j][k].length;l++)
                            this.levelScores[i][j][k][l].readFrom(d);

            for(int i=0;i< this.globalScores.length;i++)
                for(int j=0;j< this.globalScores[i].length;j++)
                    this.globalScores[i][j].readFrom(d);
        }catch(Exception e){ }
        try
        {
            d.close();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private DataInputStream openStream()
    {
        RecordStore store = null;
        byte[] data;
        ByteArrayInputStream bis;
        DataInputStream d = null;
        try
        {
            store = RecordStore.openRecordStore("rec", true);
            // An empty store gets a record built from the current default contents, so record 1
            // exists for getRecord and for save's setRecord.
            if (store.getNumRecords() == 0)
            {
                data = serialize();
                store.addRecord(data, 0, data.length);
            }
            // getRecord returns a copy of the bytes, so the store can be closed before the stream
            // is read.
            bis = new ByteArrayInputStream(store.getRecord(1));
            d = new DataInputStream(bis);

            store.closeRecordStore();
        }
        catch (RecordStoreNotFoundException e)
        {
        }
        catch (RecordStoreException ex)
        {
            d = null;
            ex.printStackTrace();
        }
        return d;
    }

    public final void save()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("rec", true);
            try
            {
                byte[] data = serialize();
                store.setRecord(1, data, 0, data.length);
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void insertLevelScore(String name, int mode, int level, int score)
    {
        try
        {
            int index = 10;
            // Any '@' in the stored name is replaced by 'a'.
            name = name.replace('@','a');
            // Finds the first rank whose score is not above the new one, so a tie is placed ahead
            // of the equal entry; index stays 10 when the new score is lower than all ten.
            for(int i=0;i<10;i++)
            {
                if(score < this.levelScores[mode][0][level-1][i].score)
                    continue;
                if(i!=10)
                {
                    index = i;
                    break;
                }
            }

            if(index!=10)
            {
                // Shifts the lower entries down one place, dropping the tenth, before name and
                // score are written into the freed slot.
                for(int i=9;i>index;i--)
                    this.levelScores[mode][0][level-1][i].copyFrom(this.levelScores[mode][0][level-1][i-1]);

                this.levelScores[mode][0][level-1][index].name = name;
                this.levelScores[mode][0][level-1][index].score = score;
                save();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void insertGlobalScore(String name, int mode, int score)
    {
        int index = 10;
        for(int i=0;i<10;i++)
        {
            if(score < this.globalScores[mode][i].score)
                continue;
            if(i!=10)
            {
                index = i;
                break;
            }
        }

        if(index!=10)
        {
            for(int i=9;i>index;i--)
                this.globalScores[mode][i].copyFrom(this.globalScores[mode][i-1]);

            this.globalScores[mode][index].name = name;
            this.globalScores[mode][index].score = score;
            save();
        }
    }
}
