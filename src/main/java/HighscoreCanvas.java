/*
 * Draws the high-score table over the game background and switches back to a given screen when a
 * right soft key is pressed. Each paint re-reads the name and score arrays from Highscores. It
 * then dims the whole screen with a translucent black quad and centres an upper-case title. Below
 * that it lists one row per name with the score right-aligned before it, and finishes with a white
 * bar at the bottom holding a right-aligned Back label.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class HighscoreCanvas extends FullCanvas {
	public Image background = FollowTheMonkey.background;
	public Sprite filterSprite;
	public MIDlet midlet;
	public String[] names;
	public String[] scores;
	public static final int ROW_START_Y = 40;
	public static final int SCORE_END_X = 80;
	public static final int NAME_X = 90;
	public static final int FLAG_NONE = 0;
	public Displayable returnScreen;
	/**
	 * Corners of a full-screen rectangle in the order top-left, top-right, bottom-right,
	 * bottom-left, passed to fillPolygon in paint as four x and y points.
	 */
	public int[] panelX = new int[] { 0, FollowTheMonkey.screenWidth, FollowTheMonkey.screenWidth, 0 };
	public int[] panelY = new int[] { 0, 0, FollowTheMonkey.screenHeight, FollowTheMonkey.screenHeight };

	public HighscoreCanvas(Displayable returnScreen) {
		this.returnScreen = returnScreen;
		midlet = FollowTheMonkey.instance;
		try {
			// If loading fails the exception is dropped and filterSprite stays null.
			filterSprite = Sprites.getSprite("filter.kspr");
		} catch (Exception e) {
		}
	}

	public synchronized void paint(Graphics g) {
		names = Highscores.names;
		scores = Highscores.scores;
		g.drawImage(background, 0, 0, 0);
		DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
		directGraphics.fillPolygon(panelX, 0, panelY, 0, 4, 0x88000000);
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			   Font.SIZE_MEDIUM));
		int titleWidth =
			   g.getFont().stringWidth(Strings.getString("Highscore").toUpperCase());
		g.drawString(Strings.getString("Highscore").toUpperCase(),
			   (getWidth() - titleWidth) / 2, 10, 0);
		int posY = ROW_START_Y;
		// Rows advance by the medium font height from y = 40; scores must hold at least as many
		// entries as names, or scores[i] throws.
		for (int i = 0; i < names.length; i++) {
			int widthScores = g.getFont().stringWidth(scores[i]);
			// This reduces to SCORE_END_X - widthScores, which right-aligns each score at x = 80;
			// names start at x = 90.
			g.drawString(scores[i],
				   getWidth() - (getWidth() - SCORE_END_X) - widthScores,
				   posY, 0);
			g.drawString(names[i], NAME_X, posY, 0);
			posY += g.getFont().getHeight();
		}
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			   Font.SIZE_LARGE));
		// Example: a large font 20 pixels high gives heightSmall 17, a bar 22 pixels tall starting
		// at getHeight() - 22, and the Back label drawn at getHeight() - 19.
		int heightSmall = g.getFont().getHeight() - 3;
		g.fillRect(0, getHeight() - heightSmall - 5, getWidth(),
			   heightSmall + 5);
		g.setColor(0, 0, 0);
		String str = Strings.getString("Back");
		int widthOfStr = g.getFont().stringWidth(str);
		g.drawString(str, getWidth() - widthOfStr - 2, getHeight()
			   - (heightSmall + 2), 0);
	}

	public synchronized void keyPressed(int keyCode) {
		if (FollowTheMonkey.contains(keyCode,
			   FollowTheMonkey.rightSoftKeys)) {
			Display.getDisplay(midlet).setCurrent(returnScreen);
		}
	}
}
