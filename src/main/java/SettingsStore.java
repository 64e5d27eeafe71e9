/*
 * Keeps game progress and settings as one record of six ints in the record store named
 * "PekmanSetting", reading them into and writing them from fields of the shared GameScreen.
 * loadSettings fills those fields; when the store has no records it sets defaults and saves them.
 * saveSettings replaces the whole store with one new record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SettingsStore {
  private RecordStore store = null;
  private GameScreen game;

  public SettingsStore(GameScreen game) {
    this.game = game;
  }

  public void loadSettings() {
    try {
      // Opening with create set to true gives an empty store on first run, which leads to the
      // default branch.
      RecordStore store = RecordStore.openRecordStore("PekmanSetting", true);

      if (store.getNumRecords() > 0) {
        // Record id 1 is the record saveSettings adds, because it is the first record in a newly
        // created store.
        ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(1));
        DataInputStream dis = new DataInputStream(bais);
        game.savedLevel = dis.readInt();
        game.savedScore = dis.readInt();
        System.out.println("Load last score = " + game.savedScore);
        game.lostLevel = dis.readInt();
        // Flags are stored as ints, and any value other than 1 reads as off.
        if (dis.readInt() == 1) {
          game.soundOn = true;
        } else {
          game.soundOn = false;
        }
        if (dis.readInt() == 1) {
          game.vibrationOn = true;
        } else {
          game.vibrationOn = false;
        }
        game.highScore = dis.readInt();
		store.closeRecordStore();
      } else {
        System.out.println("Load Default");
		// The store is closed before saveSettings runs, because that method deletes the store and
		// deleting a store that is still open throws RecordStoreException.
		store.closeRecordStore();
        game.savedLevel = -1;
        game.savedScore = 0;
        game.lostLevel = -1;
        game.soundOn = true;
        game.vibrationOn = true;
        game.highScore = 0;
        saveSettings();
      }
    }
    catch (RecordStoreException rse) {
    }
    catch (IOException ioe) {
    }
  }

  public void saveSettings() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);


    try {
      // Deleting and recreating the store leaves exactly one record, so loadSettings finds the
      // data at record id 1.
      RecordStore.deleteRecordStore("PekmanSetting");

      RecordStore store = RecordStore.openRecordStore("PekmanSetting", true);

      // Record layout is six ints in this order: savedLevel, savedScore, lostLevel, sound flag,
      // music flag, highScore. loadSettings must read them in the same order.
      dos.writeInt(game.savedLevel);
      dos.writeInt(game.savedScore);
      System.out.println("LastScore = " + game.savedScore);
      dos.writeInt(game.lostLevel);
      if (game.soundOn) {
        dos.writeInt(1);
      } else {
        dos.writeInt(0);
      }
      if (game.vibrationOn) {
        dos.writeInt(1);
      } else {
        dos.writeInt(0);
      }
      dos.writeInt(game.highScore);

      byte[] byteRecord = baos.toByteArray();
      try {
        store.addRecord(byteRecord, 0, byteRecord.length);
      } finally {
        store.closeRecordStore();
      }
    }
    catch (IOException e) {
      System.out.println("SaveSetting: " + e.getMessage());
    }
    catch (RecordStoreException rse) {
      System.out.println("SaveSetting: " + rse.getMessage());
    }
  }
}
