/*
 * Plays a game to its end by a wrong hop and checks what follows for a score below and a score
 * above the lowest high score. Both tests go through sinkWithScore, which sets the score, makes a
 * wrong hop and waits through the quicksand, the end of play and the intro's bubble before closing
 * the bubble. The bubble text tells whether the score made the list. A qualifying score then gets
 * a name form, and the entry is saved to the record store and read back by a new Highscores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class EndOfGameTest extends GameTest {

  /** Hops the wrong way on the first hop of the player's turn, and waits for the bubble. */
  private static void sinkWithScore(final DisplayHost host, int score, String bubbleText)
      throws InterruptedException {
    host.score = score;
    // sequence[1] is the first hop the player must copy. The key is left (3) unless left is that
    // hop, in which case it is down (2), so the hop is always wrong.
    host.keyPressed(key(host.sequence[1] == 3 ? 2 : 3, true));
    await("the quicksand", new Condition() {
      public boolean holds() {
        return host.sinking;
      }
    });
    long sunk = System.currentTimeMillis();
    await("the end of the game", new Condition() {
      public boolean holds() {
        return !host.running;
      }
    });
    // The bound sits a little under 4000 ms to allow for the 5 ms polling of await.
    assertTrue("the game ends 4 s later", System.currentTimeMillis() - sunk >= 3900);
    final IntroCanvas intro = game().introCanvas;
    await("the bubble", new Condition() {
      public boolean holds() {
        return current() == intro && intro.bubbleSprite.isVisible();
      }
    });
    assertEquals(bubbleText, bubbleText());
    intro.keyPressed(FollowTheMonkey.fireKeys[0]);
  }

  @Test
  public void lowScoreReturnsToTheMenu() throws Exception {
    // scores[8] is the lowest of the nine places, so one point below it cannot qualify and the
    // list must stay as it was.
    String last = Highscores.scores[8];
    sinkWithScore(startGame(), Integer.parseInt(last) - 1,
        Strings.getString("HighscoreLostBubbleText"));
    awaitMenu();
    assertEquals(last, Highscores.scores[8]);
  }

  @Test
  public void highScoreIsNamedAndSaved() throws Exception {
    DisplayHost host = startGame();
    sinkWithScore(host, 4321, Strings.getString("HighscoreWonBubbleText"));
    await("the name form", new Condition() {
      public boolean holds() {
        return current() instanceof Form;
      }
    });
    // A repaint that comes after play has ended.
    host.paint(Image.createImage(FollowTheMonkey.screenWidth, FollowTheMonkey.screenHeight).getGraphics());
    Form form = (Form) current();
    TextField name = (TextField) form.get(0);
    assertEquals(8, name.getMaxSize());
    name.setString("Tester");
    game().commandAction(game().acceptCommand, form);
    awaitMenu();

    RecordStore store = RecordStore.openRecordStore(game().highscores.storeName, false);
    assertEquals(9, store.getNumRecords());
    // Record ids count from 1, so record 6 holds the sixth place, index 5 below. It holds the
    // name's bytes, then zeros, then 4, 3, 2, 1 from the score.
    assertArrayEquals(new byte[] { 'T', 'e', 's', 't', 'e', 'r', 0, 0, 0, 4, 3, 2, 1 },
        store.getRecord(6));
    store.closeRecordStore();

    // After a restart the list comes from the record store.
    Highscores.names = new String[9];
    Highscores.scores = new String[9];
    new Highscores();
    assertEquals("Tester", Highscores.names[5]);
    assertEquals("4321", Highscores.scores[5]);
    // With 4321 in sixth place, every place below moves down one, so 2000 becomes the last.
    assertEquals("5000", Highscores.scores[4]);
    assertEquals("2000", Highscores.scores[8]);
    // Menu item 1 is the high score screen, which only the right soft key leaves.
    choose(1);
    ((HighscoreCanvas) current()).keyPressed(FollowTheMonkey.rightSoftKeys[0]);
    awaitMenu();
  }
}
