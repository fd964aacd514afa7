/*
 * Follows the intro from the splash slides to the menu. It swaps in a counting bank sound and
 * waits for each stage of the animation in turn. It then scrolls the bubble text to its limit and
 * back with an arrow key and a digit key, and leaves with the left soft key, checking the
 * please-wait flag before and after the slide out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntroTest extends GameTest {

  @Test
  public void introRunsToTheMenu() throws Exception {
    final IntroCanvas intro = game().introCanvas;
    assertSame(intro, current());
    CountingSound bank = new CountingSound();
    // The sound is set before the bank appears, so each of its plays is counted.
    intro.bankSound = bank;
    await("the second splash slide", new Condition() {
      public boolean holds() {
        return intro.ready && intro.slideIndex == 1;
      }
    });
    // By the second slide the logo image is no longer held.
    assertNull("the logo comes first", intro.publisherLogo);
    await("the character at rest", new Condition() {
      public boolean holds() {
        return intro.hugoSprite.x == IntroCanvas.restX && intro.hugoSprite.y == IntroCanvas.restY;
      }
    });
    await("the bank", new Condition() {
      public boolean holds() {
        return intro.bankSprite.isVisible();
      }
    });
    await("the bubble", new Condition() {
      public boolean holds() {
        return intro.bubbleSprite.isVisible();
      }
    });
    assertEquals("the bank sound plays twice", 2, bank.plays);
    assertEquals(Strings.getString("IntroBubbleText"), bubbleText());

    intro.keyPressed(FollowTheMonkey.moveDownKeys[1]);
    await("scrolling down", new Condition() {
      public boolean holds() {
        // scrollY moves negative as the text scrolls down and stops at minus scrollLimit.
        return intro.scrollY == -intro.scrollLimit;
      }
    });
    intro.keyReleased(FollowTheMonkey.moveDownKeys[1]);
    intro.keyPressed(FollowTheMonkey.moveUpKeys[0]);
    await("scrolling up", new Condition() {
      public boolean holds() {
        return intro.scrollY == 0;
      }
    });
    intro.keyReleased(FollowTheMonkey.moveUpKeys[0]);

    intro.keyPressed(FollowTheMonkey.leftSoftKeys[0]);
    await("the slide out", new Condition() {
      public boolean holds() {
        return intro.frameStep == -1;
      }
    });
    assertTrue("please wait is shown at its end", intro.showWait);
    toMenu();
    assertFalse(intro.showWait);
  }
}
