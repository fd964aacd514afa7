/*
 * Selects menu item 5, the exit, and waits until the emulator's current MIDlet is no longer this
 * game.
 */
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTest {

  @Test
  public void exitEndsTheMidlet() throws Exception {
    MainMenu menu = toMenu();
    assertSame(game(), MIDletBridge.getCurrentMIDlet());
    menu.setSelectedIndex(5, true);
    menu.commandAction(List.SELECT_COMMAND, menu);
    await("the end of the MIDlet", new Condition() {
      public boolean holds() {
        return MIDletBridge.getCurrentMIDlet() != game();
      }
    });
  }
}
