import static org.junit.Assert.assertTrue;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.runner.RunWith;

/**
 * The game as a player reaches it: started by the emulator, driven through the screens the game
 * itself shows and the keys and commands they take.
 */
@RunWith(InEmulator.class)
public abstract class GameTest {

  public interface Condition {
    boolean holds();
  }

  /** Counts the times the game plays it. */
  public static class CountingSound extends Sound {
    public int plays;

    public CountingSound() {
      // play is overridden, so the empty data never reaches a player.
      super(new byte[0], 5);
    }

    public void play(int loop) {
      plays++;
    }
  }

  public static FollowTheMonkey game() {
    return FollowTheMonkey.instance;
  }

  public static Displayable current() {
    return Display.getDisplay(game()).getCurrent();
  }

  public static void await(String what, Condition condition) throws InterruptedException {
    // At most 30 s, so a state that never comes fails with the name of what was awaited instead of
    // hanging.
    long end = System.currentTimeMillis() + 30000;
    while (!condition.holds()) {
      assertTrue("waited for " + what, System.currentTimeMillis() < end);
      Thread.sleep(5);
    }
  }

  /** The words of the intro canvas's bubble. */
  public static String bubbleText() {
    String text = "";
    for (int i = 0; i < game().introCanvas.words.length; i++) {
      text += game().introCanvas.words[i];
    }
    return text;
  }

  /** Closes the intro's bubble when it is open, and waits for the main menu. */
  public static MainMenu toMenu() throws InterruptedException {
    await("the main menu", new Condition() {
      public boolean holds() {
        // Checked on every poll, because the bubble may open only after the wait has begun.
        if (game().introCanvas.bubbleSprite.isVisible()) {
          game().introCanvas.keyPressed(FollowTheMonkey.fireKeys[1]);
        }
        // menuCanvas may still be null before the menu is first built.
        return game().menuCanvas != null && current() == game().menuCanvas;
      }
    });
    return game().menuCanvas;
  }

  /** Picks a main menu item as the host does for an implicit List, and waits for its screen. */
  public static void choose(int item) throws InterruptedException {
    final MainMenu menu = toMenu();
    menu.setSelectedIndex(item, true);
    menu.commandAction(List.SELECT_COMMAND, menu);
    await("the screen of menu item " + item, new Condition() {
      public boolean holds() {
        return current() != menu;
      }
    });
  }

  /** The Back command of a form or list of the menu. */
  public static void back(Displayable screen) throws InterruptedException {
    game().menuCanvas.commandAction(new Command("Back", Command.BACK, 1), screen);
    awaitMenu();
  }

  public static void awaitMenu() throws InterruptedException {
    await("the menu", new Condition() {
      public boolean holds() {
        return current() == game().menuCanvas;
      }
    });
  }

  /** Starts a game from the menu and waits until the player may hop. */
  public static DisplayHost startGame() throws InterruptedException {
    choose(0);
    final DisplayHost host = game().gameCanvas;
    awaitPlayerTurn(host);
    return host;
  }

  public static void awaitPlayerTurn(final DisplayHost host) throws InterruptedException {
    await("the player's turn", new Condition() {
      public boolean holds() {
        // A hop still under way ignores keys, so the turn counts only once startedAnim is false.
        return host.running && host.state == DisplayHost.STATE_PLAY && host.playerTurn && !host.hugo.startedAnim;
      }
    });
  }

  /** The key for a direction of the path: 0 right, 1 up, 2 down, 3 left; digit or arrow. */
  public static int key(int direction, boolean digit) {
    int[][] keys = { FollowTheMonkey.moveRightKeys, FollowTheMonkey.moveUpKeys,
        FollowTheMonkey.moveDownKeys, FollowTheMonkey.moveLeftKeys };
    // Index 0 of each key array is the digit key, 1 the arrow key.
    return keys[direction][digit ? 0 : 1];
  }
}
