/*
 * Copies the monkey's path hop by hop, switching between digit and arrow keys. It then checks that
 * the player ends at the start corner, that the next level brings a new path, and that the score
 * digit sprites show the score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PlayTest extends GameTest {

  @Test
  public void playerRepeatsTheMonkeysPathToReachTheNextLevel() throws Exception {
    final DisplayHost host = startGame();
    assertSame(host, current());
    assertEquals("the monkey hopped the whole path", 1, host.jumpController.rowIndex);
    assertEquals(0, host.jumpController.columnIndex);
    int[] path = host.sequence;
    // path[0] and the last entry are not the player's hops, so entries 1 to sequenceLength - 2 are
    // pressed.
    int hops = host.sequenceLength - 2;
    for (int i = 1; i <= hops; i++) {
      awaitPlayerTurn(host);
      final int score = host.score;
      host.keyPressed(key(path[i], i % 2 == 0));
      await("the score of hop " + i, new Condition() {
        public boolean holds() {
          // Each right hop adds at least 50.
          return host.score >= score + 50;
        }
      });
    }
    assertEquals(0, host.hugo.worldPosition);
    assertEquals(0, host.hugo.laneIndex);
    await("the next level", new Condition() {
      public boolean holds() {
        return host.level == 2 && host.state == DisplayHost.STATE_SHOW && !host.celebrating;
      }
    });
    assertNotSame("a new path", path, host.sequence);
    host.repaint();
    host.serviceRepaints();
    int score = host.score;
    // The last digit sprite shows the ones and each sprite to its left the next power of ten. A
    // score of 150 ends with frames 1, 5, 0.
    for (int i = host.scoreDigits.length - 1; i >= 0; i--, score /= 10) {
      assertEquals(score % 10, host.scoreDigits[i].frame);
    }
    awaitPlayerTurn(host);
  }
}
