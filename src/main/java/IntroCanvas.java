/*
 * Plays an intro: an optional publisher logo and two splash slides, then a character sliding in
 * with a word-wrapped text bubble the player can scroll and dismiss. showText runs on the caller's
 * thread as a 20 ms loop that sets sprite state and requests repaints, while paint draws that
 * state and advances frame by frameStep. Key handlers share the running and scroll flags with that
 * loop, so the caller blocks inside showText until a fire or left soft key clears running. The
 * static screen size must be set before construction, because the field initializers read it.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// intro screen: splash images, then the character slides in and shows a scrollable text bubble
public class IntroCanvas extends GameCanvas {

	/**
	 * Text origin in background coordinates; words are laid out relative to it and clipped to
	 * about ten pixels around a viewHeight-tall window.
	 */
	public int textX =	14;
	public int textY = 103;
	/**
	 * Wrap width in pixels used both for line breaking and for centring each line.
	 */
	public int textWidth = 60;
	public int viewHeight = 75;
	public String title;
	public String[] words;
	/**
	 * Per-word offsets from textX/textY filled by showText; wordY also groups words into lines,
	 * since equal values mean the same line.
	 */
	public int[]wordX;
	public int[]wordWidths;
	public int[]wordY;
	public int lineCount;
	/**
	 * scrollY is kept within -scrollLimit..maxScrollY; for example, 8 lines of a 12 px font in a
	 * 75 px view give scrollLimit 21, so scrollY runs from -21 to 0.
	 */
	public int maxScrollY;
	public boolean scrollingUp =	false;
	public boolean scrollingDown =	false;
	public int scrollY;
	public int scrollLimit;
	/**
	 * Animation counter advanced only inside paint by frameStep, so it counts drawn frames rather
	 * than loop ticks.
	 */
	public int frame;

	/**
	 * Percent of the slide-in travel per frame; at 100 the position startX-33, startY-113 equals
	 * restX, restY (77, 96).
	 */
	public static final int[]rampTable =
	{
		0, 0, 0, 0, 0, 0, 0, 30, 60, 83, 95, 100, 100
	};
	public static final int startX = 110;
	public static final int restX = 77;
	public static final int startY = 209;
	public static final int restY = 96;
	/**
	 * Start of a three-frame blink window; -100 keeps it outside any frame reached while counting
	 * up from zero.
	 */
	public int blinkFrame =	-100;

	public static final int scrollStep =	3;

	public static final int[]scriptSteps =
	{
		-2, -1, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, -1, -2
	};
	// -2, -1 and 0 place the bank sprite lower to higher, 1 shows its second frame and plays the sound

	public Sound bankSound;
	/**
	 * Cleared after the sound plays on a value-1 step and set again by any other step, so the
	 * sound plays once per run of 1s: at steps 7 and 16.
	 */
	public boolean soundPending =	true;

	public int frameStep;

	public boolean ready =	false;
	public boolean running;

	public DisplayHost host;

	public Sprite blinkSprite;
	public Sprite bankSprite;
	public Sprite hugoSprite;
	public Sprite bubbleSprite;
	public Sprite arrowSprite;

	public Image publisherLogo;
	public Image background;
	public boolean useHost =	false;
	public boolean showWait =	true;

	/**
	 * Splash slides shown one per 1.5 s; releaseSprites nulls this array so showText and paint
	 * both skip the slide phase.
	 */
	public Sprite[]sprites =	new Sprite[2];
	public int slideIndex;

	/**
	 * Corners (0,0), (W,0), (W,H), (0,H) of the full-screen polygon darkened behind the wait
	 * message.
	 */
	public int[]overlayX =	new int[4];
	{
		overlayX[1] =		FollowTheMonkey.screenWidth;
		overlayX[2] =		FollowTheMonkey.screenWidth;
	}
	;
	public int[]overlayY =	new int[4];
	{
		overlayY[2] =		FollowTheMonkey.screenHeight;
		overlayY[3] =		FollowTheMonkey.screenHeight;
	}

	public synchronized void paint(final Graphics g)
	{
		DirectGraphics dg =	DirectUtils.getDirectGraphics(g);

		// Nothing is drawn until showText has set ready for the current phase.
		if (!ready)
			return;

		if (publisherLogo != null)
		{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.drawImage(publisherLogo, (this.getWidth() - publisherLogo.getWidth()) / 2, (this.getHeight() - publisherLogo.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
			return;
		}

		if ((sprites != null) && (slideIndex < sprites.length))
		{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			sprites[slideIndex].setPosition((this.getWidth() - sprites[slideIndex].getWidth()) / 2, (this.getHeight() - sprites[slideIndex].getHeight()) / 2);
			sprites[slideIndex].draw(g, dg);
			return;
		}

		g.setColor(0, 0, 0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		// Clip and vertical centring put the scene in background coordinates, which the sprite and
		// text positions use.
		g.setClip(0, 0, FollowTheMonkey.background.getWidth(), FollowTheMonkey.background.getHeight());
		g.translate(0, (this.getHeight() - FollowTheMonkey.background.getHeight()) / 2);

		g.drawImage(FollowTheMonkey.background, 0, 0, Graphics.LEFT | Graphics.TOP);
		hugoSprite.draw(g, dg);
		blinkSprite.draw(g, dg);
		bankSprite.draw(g, dg);
		bubbleSprite.draw(g, dg);

		if (bubbleSprite.isVisible())
		{
			g.setFont(FollowTheMonkey.getSmallFont());

			g.setClip(0, textY - 10, FollowTheMonkey.screenWidth, viewHeight + 20);

			for (int i = 0; i < words.length; ++i)
			{

				int realY =			wordY[i] + scrollY;

				// words fade out near the top and bottom edges of the text area
				g.setColor(0, 0, 0);
				// Fade toward 255 over ten pixels past each edge; for example, realY -3 gives
				// fadeout 7 and grey 76, and realY 70 with viewHeight 75 gives fadeout 5 and grey
				// 127.
				if (realY < 0)
				{
					int fadeout =		Math.max(10 + realY, 0);
					g.setColor((10 - fadeout) * 255 / 10, (10 - fadeout) * 255 / 10, (10 - fadeout) * 255 / 10);
				}
				if (realY > viewHeight - 10)
				{
					int fadeout =		realY - (viewHeight - 10);
					fadeout = Math.min(fadeout, 10);

					g.setColor((fadeout) * 255 / 10, (fadeout) * 255 / 10, (fadeout) * 255 / 10);
				}

				g.drawString(words[i], textX + wordX[i], textY + wordY[i] + scrollY, Graphics.LEFT | Graphics.TOP);
			}
			g.setClip(0, 0, FollowTheMonkey.screenWidth, FollowTheMonkey.screenHeight);
			// Arrows appear only when the text is taller than the view; the down arrow (frame 0)
			// shows while more text lies below, the up arrow (frame 1) while scrollY is below
			// maxScrollY.
			if (lineCount * FollowTheMonkey.getSmallFont().getHeight() > viewHeight)
			{
				arrowSprite.setFrame(0);
				arrowSprite.setPosition(textX + (textWidth - arrowSprite.width) / 2, textY + 7 + viewHeight + 2);
				if (scrollY > -scrollLimit)
					arrowSprite.draw(g, dg);

				arrowSprite.setFrame(1);
				arrowSprite.setPosition(textX + (textWidth - arrowSprite.width) / 2, textY - 7 - arrowSprite.height - 2);
				if (scrollY < maxScrollY)
					arrowSprite.draw(g, dg);
			}

		}
		// Increments during the slide-in and decrements during the retreat, which ends showText's
		// final loop once frame reaches zero.
		frame += frameStep;

		// On that last frame a half-dark overlay is drawn with the wait message as a black copy
		// one pixel lower under a white copy.
		if ((frame <= 0) && (showWait))
		{
			DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
			directGraphics.fillPolygon(overlayX, 0, overlayY, 0, 4, 0x88000000);

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
			g.setColor(0, 0, 0);
			g.drawString(Strings.getString("PleaseWait"), (177 - g.getFont().stringWidth(Strings.getString("PleaseWait"))) / 2, 1 + (FollowTheMonkey.screenHeight - g.getFont().getHeight()) / 2, Graphics.LEFT | Graphics.TOP);

			g.setColor(255, 255, 255);
			g.drawString(Strings.getString("PleaseWait"), (FollowTheMonkey.screenWidth - g.getFont().stringWidth(Strings.getString("PleaseWait"))) / 2, (FollowTheMonkey.screenHeight - g.getFont().getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
			return;
		}
	}

	/**
	 * Drops the slide references and asks for garbage collection, so later showText calls go
	 * straight to the animation.
	 */
	public void releaseSprites()
	{
		for (int i = 0; i < sprites.length; i++)
			sprites[i] = null;

		sprites = null;
		System.gc();
	}

	public void setHost(	final DisplayHost host)
	{
		this.host = host;
	}

	public void setUseHost(boolean useHost)
	{
		this.useHost = useHost;
	}

	public IntroCanvas(boolean showSplash)
	{
		super(false);
		this.setFullScreenMode(true);
		if (showSplash)
		{
			try
			{
				// A missing logo leaves publisherLogo null, so its 1.5 s phase is skipped.
				publisherLogo = Image.createImage("/res/publisher.png");
			} catch (Exception e)
			{
			}

			try
			{
				sprites[0] = Sprites.getSprite("itesplash.kspr");
				sprites[1] = Sprites.getSprite("kiloosplash.kspr");
				background = FollowTheMonkey.background;
			} catch (Exception e)
			{
			}
		}

		arrowSprite = Sprites.getSprite("introArrow.kspr");

		blinkSprite = Sprites.getSprite("introBlink.kspr");
		blinkSprite.setPosition(107, 138);
		blinkSprite.setVisible(false);

		bankSprite = Sprites.getSprite("introBank.kspr");
		bankSprite.setVisible(false);

		bubbleSprite = Sprites.getSprite("introBubble.kspr");
		bubbleSprite.setPosition(0, 76);
		bubbleSprite.setVisible(false);

		hugoSprite = Sprites.getSprite("introHugo.kspr");

		bankSound = Sprites.loadSound("/res/bank.wav", 1560 + 30);

		frame = 0;
		blinkFrame = -100;

	}

	/**
	 * Returns the animation counters to their initial values so another intro can start from the
	 * first frame.
	 */
	public void reset()
	{
		frame = 0;
		blinkFrame = -100;
	}

	// shows the splash screens, then runs the intro animation until the text is dismissed
	public void	showText(	final String text, final boolean automatic)
	{
		if (sprites != null)
		{
			if (publisherLogo != null)
			{
				ready = true;
				this.repaint();
				try
				{
					Thread.sleep(1500);
				} catch (Exception e)
				{
				}
			}
			publisherLogo = null;

			for (int i = 0; i < sprites.length; i++)
			{
				ready = true;
				slideIndex = i;
				if (useHost == false)
					this.repaint();
				else
					host.repaint();

				try
				{
					Thread.sleep(1500);
				} catch (Exception e)
				{
				}
			}

		}
		ready = false;
		// Pushes slideIndex past the array so paint falls through to the scene.
		slideIndex = Integer.MAX_VALUE;

		lineCount = 0;
		// Word count is spaces plus one; each word keeps its trailing space, so "Hi there" gives
		// "Hi " and "there", and empty text gives one empty word.
		int spaces = 0;
		int max =	text.length();
		for (int i = 0; i < max; ++i)
		{
			if (text.charAt(i) == ' ')
				++spaces;
		}
		++spaces;
		words = new String[spaces];
		wordX = new int[spaces];
		wordWidths = new int[spaces];
		wordY = new int[spaces];

		{
			int index =			0;

			String accum =	"";
			max = text.length();
			for (int i = 0; i < max; ++i)
			{
				accum += text.charAt(i);

				if (text.charAt(i) == ' ')
				{
					words[index++] = accum;
					accum = "";
				}
			}
			words[index++] = accum;
		}

		int x =				0;
		int y =				0;
		final Font font = FollowTheMonkey.getSmallFont();
		for (int i = 0; i < words.length; ++i)
		{
			// Greedy wrap: a word that would pass textWidth starts a new line one font height
			// lower.
			if (x + font.stringWidth(words[i]) > textWidth)
			{
				x = 0;
				y += font.getHeight();
			}
			wordX[i] = x;
			wordY[i] = y;
			wordWidths[i] = font.stringWidth(words[i]);
			x += font.stringWidth(words[i]);
		}

		// center each line
		for (int i = 0; i < words.length;)
		{
			int start =			i;
			// Lines are consecutive runs of equal wordY because y only grows; each run is shifted
			// by half its spare width, for example 40 px of words in 60 gives offset 10.
			while (wordY[i] == wordY[start])
			{
				++i;
				if (i >= words.length)
					break;
			}

			int width =			0;
			for (int j = start; j < i; ++j)
				width += wordWidths[j];
			for (int j = start; j < i; ++j)
				wordX[j] += (textWidth - width) / 2;

			++lineCount;
		}

		maxScrollY = 0;
		// Height by which the text overflows the view; it goes negative when the text fits, and
		// keyPressed then never enables scrolling.
		scrollLimit = lineCount * FollowTheMonkey.getSmallFont().getHeight() - viewHeight;
		this.scrollY = 0;
		frame = 0;
		frameStep = 1;

		running = true;
		while (running)
		{
			hugoSprite.setVisible(true);
			if ((rampTable.length > frame) && (frame >= 0))
			{
				// Interpolates from startX, startY toward the rest point by the ramp percentage;
				// past the table Hugo stays at rest.
				hugoSprite.setPosition(startX + ((rampTable[frame] * -33) / 100), startY + ((rampTable[frame] * -113) / 100));
			} else
			{
				hugoSprite.setPosition(restX, restY);
				if (automatic == false)
				{
					bubbleSprite.setVisible(true);
				}
			}

			if (automatic)
			{
				// Blinks are placed at frames 26 and 40, each visible for three frames.
				if ((frame == (rampTable.length + 13)) || (frame == (rampTable.length + 27)))
					blinkFrame = frame;

				blinkSprite.setVisible(false);
				if ((frame >= blinkFrame) && (frame < (blinkFrame + 3)))
					blinkSprite.setVisible(true);

				// The bank script starts at frame 60 and runs 23 frames; the bubble appears at
				// step 43 (frame 103) in automatic mode, and right after the slide-in otherwise.
				int step =	frame - rampTable.length - 47;
				if (step >= (scriptSteps.length + 20))
					bubbleSprite.setVisible(true);

				bankSprite.setVisible(false);
				if ((step >= 0) && (step < scriptSteps.length))
				{
					bankSprite.setVisible(true);

					if (scriptSteps[step] == -2)
					{
						bankSprite.setFrame(0);
						bankSprite.setPosition(81, 191);
						soundPending = true;
					} else if (scriptSteps[step] == -1)
					{
						bankSprite.setFrame(0);
						bankSprite.setPosition(81, 171);
						soundPending = true;
					} else if (scriptSteps[step] == 0)
					{
						bankSprite.setFrame(0);
						bankSprite.setPosition(81, 161);
						soundPending = true;
					} else if (scriptSteps[step] == 1)
					{
						bankSprite.setFrame(1);
						bankSprite.setPosition(70, 152);
						if (soundPending == true)
						{
							try
							{
								Sprites.playSound(bankSound);
							} catch (Exception e)
							{
							}
							soundPending = false;
						}
					}
				}
			}

			ready = true;
			if (useHost == false)
				this.repaint();
			else
				host.repaint();

			try
			{
				Thread.sleep(20);
			} catch (Exception e)
			{
			}

			// Scrolling moves 3 px per 20 ms tick while a key is held, clamped to the bounds
			// above.
			if (scrollingUp == true)
			{
				scrollY += scrollStep;
				if (scrollY > maxScrollY)
					scrollY = maxScrollY;
			}
			if (scrollingDown == true)
			{
				scrollY -= scrollStep;
				if (scrollY < -scrollLimit)
					scrollY = -scrollLimit;
			}
		}
		bankSprite.setVisible(false);
		bubbleSprite.setVisible(false);
		blinkSprite.setVisible(false);

		// frame is counted down by paint()
		frameStep = -1;
		// Replays the ramp backwards; the loop has no decrement of its own and relies on paint
		// lowering frame.
		for (frame = rampTable.length - 1; (frame > 0);)
		{
			hugoSprite.setPosition(startX + ((rampTable[frame] * -33) / 100), startY + ((rampTable[frame] * -113) / 100));
			if (useHost == false)
				this.repaint();
			else
				host.repaint();

			try
			{
				Thread.sleep(20);
			} catch (Exception e)
			{
			}
		}
		showWait = false;
	}

	public synchronized void keyReleased(int keyCode)
	{
		if (FollowTheMonkey.contains(keyCode, FollowTheMonkey.moveUpKeys))
		{
			// Releasing either vertical key stops both scroll directions.
			scrollingUp = false;
			scrollingDown = false;
		}
		if (FollowTheMonkey.contains(keyCode, FollowTheMonkey.moveDownKeys))
		{
			scrollingUp = false;
			scrollingDown = false;
		}
	}

	public synchronized void keyPressed(int keyCode)
	{

		// Clearing running ends the showText loop at its next check, which starts the retreat.
		if (FollowTheMonkey.contains(keyCode, FollowTheMonkey.leftSoftKeys))
			running = false;

		if (FollowTheMonkey.contains(keyCode, FollowTheMonkey.fireKeys))
			running = false;

		if (lineCount * FollowTheMonkey.getSmallFont().getHeight() > viewHeight)
		{
			if (FollowTheMonkey.contains(keyCode, FollowTheMonkey.moveUpKeys))
			{
				scrollingUp = true;
				scrollingDown = false;
			}
			if (FollowTheMonkey.contains(keyCode, FollowTheMonkey.moveDownKeys))
			{
				scrollingUp = false;
				scrollingDown = true;
			}

		}
	}
}
