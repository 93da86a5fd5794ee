/*
 * Writes raw records into the RMS stores "rec" and "opt", then checks how ScoreTable and
 * OptionsStorage read them. Score inserts keep each table in descending order, put a new equal
 * score ahead of an older one, shift lower entries down, and save at once, so a fresh ScoreTable
 * loads them. Options load from a record whose first int is 1. A record with marker 2 leaves the
 * values in memory and is replaced by them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StorageTest extends GameTestBase
{
    /**
     * Record 1 holds an int marker, the name "Velho", false and the int 3. It is added if the
     * store is empty and replaced otherwise, so repeated calls always rewrite the same record.
     */
    static void writeRecord(String store, int marker) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(marker);
        out.writeUTF("Velho");
        out.writeBoolean(false);
        out.writeInt(3);
        RecordStore records = RecordStore.openRecordStore(store, true);
        if (records.getNumRecords() == 0)
        {
            records.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        else
        {
            records.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        }
        records.closeRecordStore();
    }

    @Test
    public void scoreTablesRankInsertShiftSaveAndLoad() throws Exception
    {
        pauseGame();
        // With this record in the score store, load is expected to give default entries named "Sem
        // nome".
        writeRecord("rec", 1234);
        ScoreTable table = new ScoreTable();
        table.load();
        assertEquals("Sem nome", table.levelScores[0][0][1][0].name);
        // Rank -1 means the score gets no place: 0 only ties the default zeros, while 1 beats them
        // and takes rank 0.
        assertEquals(-1, table.findLevelRank(0, 2, 0));
        assertEquals(0, table.findLevelRank(0, 2, 1));

        table.insertLevelScore("a@b", 0, 2, 500);
        table.insertLevelScore("Dois", 0, 2, 300);
        // The later 500 goes above the earlier 500, and "a@b" is read back as "aab".
        table.insertLevelScore("Tres", 0, 2, 500);
        assertEquals("Tres", table.levelScores[0][0][1][0].name);
        assertEquals("aab", table.levelScores[0][0][1][1].name);
        assertEquals("Dois", table.levelScores[0][0][1][2].name);
        assertEquals(2, table.findLevelRank(0, 2, 500));
        // The entry at [0][0][0] is untouched by these inserts.
        assertEquals(0, table.levelScores[0][0][0][0].score);

        for (int i = 1; i <= 10; i++)
        {
            table.insertGlobalScore("G" + i, 0, i * 100);
        }
        // With scores 100 to 1000 filling the ten places, 100 ties the last and gets no rank,
        // while 101 takes place 9.
        assertEquals(-1, table.findGlobalRank(0, 1, 100));
        assertEquals(9, table.findGlobalRank(0, 1, 101));
        table.insertGlobalScore("Topo", 0, 5000);
        assertEquals("Topo", table.globalScores[0][0].name);
        // 5000 at the top pushes G1 out and leaves G2, with 200, last.
        assertEquals("G2", table.globalScores[0][9].name);

        ScoreTable loaded = new ScoreTable();
        loaded.load();
        assertEquals("Tres", loaded.levelScores[0][0][1][0].name);
        assertEquals(300, loaded.levelScores[0][0][1][2].score);
        assertEquals("G2", loaded.globalScores[0][9].name);
        assertEquals(5000, loaded.globalScores[0][0].score);
    }

    @Test
    public void optionsLoadAndAWrongVersionIsReplaced() throws Exception
    {
        pauseGame();
        // Marker 1 is accepted, so the name, sound off and level 3 come from the record.
        writeRecord("opt", 1);
        OptionsStorage.loadOptions(game);
        assertEquals("Velho", game.playerName);
        assertFalse(game.soundOn);
        assertEquals(3, game.level);

        // Marker 2 is not accepted: the load keeps "Novo", sound on and level 2, and writes them
        // back. That is why a second load after changing the name still gives "Novo".
        writeRecord("opt", 2);
        game.playerName = "Novo";
        game.soundOn = true;
        game.level = 2;
        OptionsStorage.loadOptions(game);
        assertEquals("Novo", game.playerName);
        game.playerName = "Outro";
        OptionsStorage.loadOptions(game);
        assertEquals("Novo", game.playerName);
        assertTrue(game.soundOn);
        assertEquals(2, game.level);
    }
}
