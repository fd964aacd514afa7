/*
 * Checks game rules on the running objects directly: high score insertion and ties, sprite lookup
 * and frame clamping, which key presses may start a hop, and the shape of generated paths. The hop
 * test sets the round's state by hand and calls hops, which presses one key and then restores
 * sequenceIndex, so each check starts from the same step.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest extends GameTest {

  @Test
  public void highScoresStaySortedAndTheLastPlaceQualifies() {
    Highscores list = game().highscores;
    // The last place holds 1000, so an equal score qualifies and one point less does not.
    assertTrue(list.qualifies(1000));
    assertFalse(list.qualifies(999));
    list.addEntry("Top", 9500);
    // An entry equal to a score already on the list goes below it, so the list drops its last
    // place.
    list.addEntry("Tie", 5000);
    assertArrayEquals(new String[] { "9500", "9000", "8000", "7000", "6000", "5000", "5000",
        "4000", "3000" }, Highscores.scores);
    assertEquals("Top", Highscores.names[0]);
    assertEquals("the earlier entry of a tie stays ahead", "Tie", Highscores.names[6]);
  }

  @Test
  public void spritesAreFoundByNameAndShowAFrameAndPose() throws Exception {
    toMenu();
    Sprites.loadSprites(1, 1);
    assertNull("an unnamed slot follows the named ones", Sprites.getSprite("missing.kspr"));
    PositionedSprite turn = new PositionedSprite(Sprites.getSprite("hugo-vend-f-v.kspr"));
    // A frame past the end is held at the last frame.
    turn.setFrame(turn.frameCount);
    assertEquals("the last frame", turn.frameCount - 1, turn.sprite.frame);
    Sprites.loadSprites(1, 0);

    HugoPlayer hugo = game().gameCanvas.hugo;
    hugo.setFacing(HugoPlayer.DIR_LEFT);
    assertTrue("the resting pose facing left", hugo.hopFrontToBack.sprite.isVisible());
  }

  /** Whether a key makes the idle player hop, with the round's state as it is otherwise. */
  private static boolean hops(DisplayHost host, int key) {
    int index = host.sequenceIndex;
    // startedAnim is cleared so that an earlier hop does not block the key, and so that a hop the
    // key starts shows up.
    host.hugo.startedAnim = false;
    host.keyPressed(key);
    boolean hopped = host.sequenceIndex == index + 1;
    assertEquals(hopped, host.hugo.startedAnim);
    // Restoring the index lets the next check start at the same step of the path.
    host.sequenceIndex = index;
    return hopped;
  }

  @Test
  public void playerHopsOnlyWithinTheGridAndOnTheirTurn() throws Exception {
    toMenu();
    DisplayHost host = game().gameCanvas;
    host.restart();
    host.state = DisplayHost.STATE_PLAY;
    host.playerTurn = true;
    host.hugo.worldPosition = 0;
    // Column 0 and lane 1 is the corner where the player's hops end, by the path check below, in
    // which columns run 0 to 3 and lanes 1 to 4.
    host.hugo.laneIndex = 1;
    assertFalse("left edge", hops(host, key(3, true)));
    assertFalse("top lane", hops(host, key(1, false)));
    assertTrue(hops(host, key(0, true)));
    assertEquals(0, host.hugo.nextDirection);
    assertTrue(hops(host, key(2, false)));
    host.sequenceIndex = host.sequenceLength - 3;
    assertTrue("up to the closing lane", hops(host, key(1, true)));
    host.sequenceIndex = 0;
    host.hugo.worldPosition = 3;
    host.hugo.laneIndex = 4;
    // Column 3 and lane 4 is the opposite corner, so right and down must be refused.
    assertFalse("right edge", hops(host, key(0, false)));
    assertFalse("bottom lane", hops(host, key(2, true)));
    assertTrue(hops(host, key(1, true)));
    assertTrue(hops(host, key(3, false)));

    host.hugo.startedAnim = true;
    host.keyPressed(key(3, false));
    // The check is made directly, not through hops, since hops would clear startedAnim.
    assertEquals("no hop during a hop", 0, host.sequenceIndex);
    host.playerTurn = false;
    assertFalse("the monkey's turn", hops(host, key(3, false)));
    host.playerTurn = true;
    host.state = DisplayHost.STATE_SHOW;
    assertFalse(hops(host, key(3, false)));
    host.state = DisplayHost.STATE_PLAY;
    host.paused = true;
    assertFalse(hops(host, key(3, false)));

    host.hugo.nextDirection = host.sequence[0];
    host.lastMoveTick = -1;
    // With sequenceIndex at 0 the hop is compared against sequence[0], and a match scores 50.
    assertEquals("a right hop scores", 50, host.getTimingPercent());
    // Adding 1 modulo 4 always gives a different direction; for example, 3 becomes 0.
    host.hugo.nextDirection = (host.sequence[0] + 1) % 4;
    assertEquals("a wrong one does not", 0, host.getTimingPercent());
  }

  @Test
  public void pathsRunFromTheStartToTheClosingCornerAndChange() throws Exception {
    toMenu();
    DisplayHost host = game().gameCanvas;
    // Twenty restarts give enough paths to check the bounds and to compare neighbouring paths.
    for (int game = 0; game < 20; game++) {
      int[] previous = host.sequence;
      int previousLength = host.sequenceLength;
      host.restart();
      int[] path = host.sequence;
      int length = host.sequenceLength;
      // Every path opens with 2 (down) and closes with 1 (up) then 0 (right).
      assertEquals(2, path[0]);
      assertEquals(1, path[length - 2]);
      assertEquals(0, path[length - 1]);
      // The player's hops, from where the first hop of the path leaves the player.
      int column = 3;
      int lane = 1;
      // Each player hop must keep to columns 0 to 3 and lanes 1 to 4, and the walk must end at
      // column 0, lane 1.
      for (int i = 1; i < length - 2; i++) {
        column += path[i] == 0 ? 1 : path[i] == 3 ? -1 : 0;
        lane += path[i] == 2 ? 1 : path[i] == 1 ? -1 : 0;
        assertTrue(column >= 0 && column <= 3 && lane >= 1 && lane <= 4);
      }
      assertEquals(0, column);
      assertEquals(1, lane);
      // Arrays of different lengths differ anyway, so they are compared only when the lengths
      // match.
      if (length == previousLength) {
        assertFalse("a path never repeats the last one",
            java.util.Arrays.equals(previous, path));
      }
    }
  }
}
