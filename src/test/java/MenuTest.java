/*
 * Drives the menu items other than play and exit: the high score screen, the instructions and
 * about forms, and the options list. The options list's sounds choice goes through Preferences
 * into a record store. reloadPreferences empties the key and value vectors and loads them again,
 * as a restart does. The last test checks how an integer is encoded with a checksum and that key
 * lookups ignore letter case.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest extends GameTest {

  @Test
  public void highscoreScreenGoesBackOnTheRightSoftKey() throws Exception {
    choose(1);
    HighscoreCanvas screen = (HighscoreCanvas) current();
    assertTrue(screen.isShown());
    screen.keyPressed(FollowTheMonkey.leftSoftKeys[0]);
    screen.keyPressed(FollowTheMonkey.fireKeys[1]);
    // A fixed wait, since ignored keys leave nothing to wait for.
    Thread.sleep(300);
    assertSame("only the right soft key leaves", screen, current());
    screen.keyPressed(FollowTheMonkey.rightSoftKeys[0]);
    awaitMenu();
  }

  @Test
  public void instructionsAndAboutShowTheirTextAndGoBack() throws Exception {
    String[] keys = { "Instructions", "About" };
    for (int i = 0; i < keys.length; i++) {
      // Items 2 and 3 open the instructions and about forms, in the order of keys.
      choose(2 + i);
      Form form = (Form) current();
      assertEquals(Strings.getString(keys[i]), ((StringItem) form.get(0)).getText());
      back(form);
    }
    assertTrue("line breaks of the language file", Strings.getString("About").indexOf('\n') > 0);
  }

  /** Forgets the preferences and reads them from the record store, as a restart does. */
  private static boolean reloadPreferences() {
    Preferences.keys.removeAllElements();
    Preferences.values.removeAllElements();
    return Preferences.load();
  }

  @Test
  public void optionsStoreTheSoundsChoice() throws Exception {
    choose(4);
    MainMenu menu = game().menuCanvas;
    assertSame(menu.optionsList, current());
    assertTrue("sounds are on at first", menu.optionsList.isSelected(0));
    // Unchecking the first entry turns sounds off, and Back stores the choice.
    menu.optionsList.setSelectedIndex(0, false);
    back(menu.optionsList);

    // After a restart the record store gives the choice back.
    assertTrue(reloadPreferences());
    // Sounds off reads back as -1.
    assertEquals(-1, Preferences.getInt("sounds"));
    assertFalse(new MainMenu().optionsList.isSelected(0));
    CountingSound sound = new CountingSound();
    Sprites.playSound(sound);
    assertEquals("no sound with sounds off", 0, sound.plays);

    menu.optionsList.setSelectedIndex(0, true);
    back(menu.optionsList);
    reloadPreferences();
    assertTrue(new MainMenu().optionsList.isSelected(0));
    Sprites.playSound(sound);
    assertEquals(1, sound.plays);
    RecordStore store = RecordStore.openRecordStore(Preferences.storeName, false);
    // Only the sounds entry was saved, as one record for its key and one for its value.
    assertEquals("one key and value pair", 2, store.getNumRecords());
    store.closeRecordStore();

    Preferences.putInt("second", 7);
    Preferences.save();
    reloadPreferences();
    assertEquals("a key added after the stored pair", 7, Preferences.getInt("second"));
  }

  @Test
  public void integersAreStoredWithTheirChecksum() {
    Preferences.putInt("Test", 258);
    // 258 is 0x0102, so the value appears as four big-endian bytes 0, 0, 1, 2, followed by a
    // checksum byte. Storing under "Test" and reading "test" and "TEST" shows keys are matched
    // without regard to case.
    assertArrayEquals(new byte[] { 0, 0, 1, 2, 15 + 64 + 31 + 13 }, Preferences.getBytes("test"));
    assertEquals(258, Preferences.getInt("TEST"));
    Preferences.putInt("test", -1);
    assertEquals(-1, Preferences.getInt("test"));
    // The test changes a byte of the array that getBytes returns and expects the checksum to fail
    // on the next read.
    Preferences.getBytes("test")[3] = 0;
    assertEquals("a checksum that fails reads as 0", 0, Preferences.getInt("test"));
    assertEquals("a missing key reads as 0", 0, Preferences.getInt("missing"));
  }
}
