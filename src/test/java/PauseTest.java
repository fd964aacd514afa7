/*
 * Checks that the right soft key pauses and resumes, that a paused game neither ticks nor takes
 * hops, that showing another screen pauses the game, and that the left soft key ends play without
 * the quicksand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class PauseTest extends GameTest {

  @Test
  public void softKeysPauseResumeAndQuit() throws Exception {
    choose(0);
    final DisplayHost host = game().gameCanvas;
    // The key is pressed as soon as the game screen shows, before the player's turn, so the pause
    // is refused.
    host.keyPressed(FollowTheMonkey.rightSoftKeys[0]);
    assertFalse("no pause in the first 0.8 s", host.paused);
    awaitPlayerTurn(host);
    host.keyPressed(FollowTheMonkey.rightSoftKeys[0]);
    assertTrue(host.paused);
    Thread.sleep(100);
    int tick = DisplayHost.tick;
    host.keyPressed(key(3, false));
    Thread.sleep(600);
    assertEquals("time stands still", tick, DisplayHost.tick);
    assertEquals("no hops", 0, host.sequenceIndex);
    host.keyPressed(FollowTheMonkey.rightSoftKeys[0]);
    assertFalse(host.paused);

    // Making the menu current hides the game canvas, which must pause the game by itself.
    Display.getDisplay(game()).setCurrent(game().menuCanvas);
    await("the pause of a hidden game", new Condition() {
      public boolean holds() {
        return host.paused;
      }
    });
    Display.getDisplay(game()).setCurrent(host);
    host.keyPressed(FollowTheMonkey.leftSoftKeys[0]);
    await("the end of the game", new Condition() {
      public boolean holds() {
        return !host.running;
      }
    });
    assertFalse(host.sinking);
  }
}
