/*
 * Stores a Game's player name, sound setting and level as one record in the record store "opt": an
 * int format version 1, then the name as modified UTF-8, a boolean and an int. loadOptions reads
 * that record back into the game. saveOptions writes the game's current values, adding the record
 * on first use and overwriting record 1 after that. Any exception in either method is printed and
 * otherwise ignored.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class OptionsStorage {
    public final static void loadOptions(Game game) {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("opt", true);

            // An empty store, or a record with another version, is replaced by the game's current
            // values, which become the stored defaults; the game's fields are left unchanged.
            if (recordStore.getNumRecords() == 0) {
                recordStore.closeRecordStore();
                saveOptions(game);
                return;
            }

            byte[] data = recordStore.getRecord(1);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            DataInputStream stream = new DataInputStream(inputStream);

            int version = stream.readInt();

            if (version != 1) {
                recordStore.closeRecordStore();
                saveOptions(game);
                return;
            }

            game.playerName = stream.readUTF();
            game.soundOn = stream.readBoolean();
            game.level = stream.readInt();

            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final static void saveOptions(Game game) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(outputStream);
            int version = 1;

            stream.writeInt(version);
            stream.writeUTF(game.playerName);
            stream.writeBoolean(game.soundOn);
            stream.writeInt(game.level);

            byte[] data = outputStream.toByteArray();

            RecordStore recordStore = RecordStore.openRecordStore("opt", true);

            try {
                // In an empty store addRecord creates record ID 1, the one loadOptions reads;
                // later saves overwrite it in place.
                if (recordStore.getNumRecords() == 0) {
                    recordStore.addRecord(data, 0, data.length);
                } else {
                    recordStore.setRecord(1, data, 0, data.length);
                }
            } finally {
                // Closed in finally, so a failed write still releases the store.
                recordStore.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
