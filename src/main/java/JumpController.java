/*
 * Moves a jumping character across a grid of columns and rows, where each position also has one of
 * four slots that selects the sprite and offsets used. A caller requests a slot with startHop or
 * startQuickHop, then calls update once per tick and paint each frame. update first plays a short
 * turn on the vend sprites until slot matches the request, going through a middle slot for the
 * four opposite pairs. It then plays a hop sprite whose last frame moves rowIndex or columnIndex
 * by one; a quick hop snaps to the slot instead. resetLayout ends every move by recomputing the
 * resting position and clearing pendingSlot, which leaves update idle.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public class JumpController {
	public DisplayHost host;
	public Sprite hopBackToFront;
	public Sprite hopFrontToBack;
	public Sprite hopVerticalHigh;
	public Sprite vendVerticalFront;
	public Sprite vendVerticalBack;
	public Sprite vendBackHigh;
	public Sprite vendFrontHigh;
	public int[] scratch = new int[5];
	public int stepPhase;
	/**
	 * Resting x offsets per slot, which work out to 3, 2, 5 and -28; resetLayout adds 15 more for
	 * SLOT_3.
	 */
	public final int[] baseOffsets = new int[] { -5 + 8, -6 + 8, -3 + 8, -36 + 8 };
	public final int[] heights = new int[] { -8 + 18, -8 + 18, 16 + 8, -8 + 18 };
	/**
	 * Offsets used while turning: only SLOT_3 differs here, giving 4 instead of -28, and
	 * vendOffsets likewise changes only SLOT_2, to 9.
	 */
	public final int[] hopOffsets = new int[] { baseOffsets[0], baseOffsets[1], baseOffsets[2], baseOffsets[3] + 32 };
	public final int[] vendOffsets = new int[] { heights[0], heights[1], heights[2] - 15, heights[3] };
	public final int[] pivotOffsets =
		   new int[] { 34, 0, 0, 34 };
	public final int[] vendPivots =
		   new int[] { 0, 15, -15, 0 };
	public final int[] stepSpacing = new int[] { 24, 28, 30, 34, 37 };
	/**
	 * Per-column x origin (21, 16, 12, 6, 0), paired with yBase and stepSpacing; columnIndex must
	 * stay within 0 to 4 for these lookups.
	 */
	public final int[] xBase = new int[] { 19 + 2, 14 + 2, 10 + 2, 4 + 2, -2 + 2 };
	public final int[] yBase = new int[] { 18, 32, 48, 66, 86 };
	public final int[] frameCounts = new int[] { 4, 4, 4, 4 };
	public final int[] thresholds = new int[] { 2, 3, 3, 2 };
	public int frameLimit;
	public int vendFrameLimit;
	public int startTicks = 1;
	public int state = 1;
	public boolean moving = false;
	public boolean settled = false;
	public boolean landed = false;
	public boolean pending = false;
	public boolean quickHop = false;
	public static final int SLOT_0 = 0;
	public static final int SLOT_1 = 1;
	public static final int SLOT_2 = 2;
	public static final int SLOT_3 = 3;
	public int slot = SLOT_2;
	public int targetSlot = slot;
	public int requestedSlot = slot;
	public int rowIndex;
	public int columnIndex = 4;
	public int drawX;
	public int drawY;
	public static final int NO_SLOT = -2;
	public static final int NO_TARGET = -1;
	public static final int FIRST_STEP = 1;
	public static final int SECOND_STEP = 2;
	public static final int THIRD_STEP = 3;
	public static final int NO_STEP = 0;
	public int pendingSlot;
	public int lastSlot;
	public int frameTick;
	public int moveStartTick;
	public Player jumpSound;

	public JumpController(DisplayHost host) {
		this.host = host;
		jumpSound = this.host.loadPlayer("/res/sfx/jump.wav", "audio/x-wav");
		hopBackToFront = new PositionedSprite(Sprites.getSprite("jp-hop-b-f.kspr"));
		((PositionedSprite) hopBackToFront).setOffset(11, 0);
		hopFrontToBack = new PositionedSprite(Sprites.getSprite("jp-hop-f-b.kspr"));
		((PositionedSprite) hopFrontToBack).setOffset(12, 1);
		hopVerticalHigh = new PositionedSprite(Sprites.getSprite("jp-hop-v-h.kspr"));
		((PositionedSprite) hopVerticalHigh).setOffset(2, 18);
		frameLimit = hopVerticalHigh.frameCount;
		vendVerticalFront = new PositionedSprite(Sprites.getSprite("jp-vend-v-f.kspr"));
		((PositionedSprite) vendVerticalFront).setOffset(13, 25);
		vendVerticalBack = new PositionedSprite(Sprites.getSprite("jp-vend-v-b.kspr"));
		((PositionedSprite) vendVerticalBack).setOffset(12, 26);
		vendBackHigh = new PositionedSprite(Sprites.getSprite("jp-vend-b-h.kspr"));
		((PositionedSprite) vendBackHigh).setOffset(2, 28);
		vendFrontHigh = new PositionedSprite(Sprites.getSprite("jp-vend-f-h.kspr"));
		((PositionedSprite) vendFrontHigh).setOffset(3, 28);
		vendVerticalFront.setVisible(false);
		vendVerticalBack.setVisible(false);
		vendBackHigh.setVisible(false);
		vendFrontHigh.setVisible(false);
		hopVerticalHigh.setVisible(false);
		hopFrontToBack.setVisible(false);
		vendFrameLimit = vendVerticalFront.frameCount;
		resetLayout();
		startHop(SLOT_0);
		// startHop set pendingSlot, but it is reset here, so update stays idle until the next
		// request; requestedSlot, moveStartTick and pending keep the values startHop gave them.
		pendingSlot = NO_TARGET;
		lastSlot = NO_SLOT;
	}

	private void resetLayout() {
		// Example: columnIndex 4, rowIndex 0 and slot 2 give drawX = 0 + 5 + 0 = 5 and drawY = 86
		// + 24 = 110.
		drawX = xBase[columnIndex] + baseOffsets[slot] + rowIndex * stepSpacing[columnIndex];
		drawY = yBase[columnIndex] + heights[slot];
		hopBackToFront.setFrame(0);
		hopFrontToBack.setFrame(0);
		hopVerticalHigh.setFrame(0);
		// Only the hop sprite matching the resting slot is left visible; for SLOT_0 the visibility
		// of hopVerticalHigh is left as it was.
		if (slot != SLOT_0) {
			hopVerticalHigh.setVisible(false);
			if (slot == SLOT_3) {
				drawX += 15;
				hopVerticalHigh.setVisible(true);
			}
		}
		if (slot != SLOT_1) {
			hopFrontToBack.setVisible(false);
		}
		if (slot != SLOT_2) {
			hopBackToFront.setVisible(false);
		}
		// stepPhase is only compared with zero in update, to choose which middle slot an opposite
		// turn goes through.
		stepPhase = host.nextRandom() / 512;
		settled = false;
		landed = false;
		// Clearing pendingSlot is what ends a move: the next update returns at its first check.
		pendingSlot = NO_TARGET;
		lastSlot = NO_SLOT;
	}

	public void setSlot(int slot) {
		this.slot = slot;
		this.targetSlot = this.slot;
		this.requestedSlot = this.slot;
		state = -1;
		resetLayout();
	}

	/**
	 * moveStartTick is the next tick, so frame numbers computed in update start at zero there; the
	 * NO_SLOT and NO_TARGET markers are ignored.
	 */
	public void startHop(int slot) {
		if (slot != NO_SLOT && slot != NO_TARGET) {
			pending = true;
			this.requestedSlot = slot;
			moveStartTick = host.getTick() + 1;
			state = -1;
			pendingSlot = slot;
			quickHop = false;
		}
	}

	/**
	 * Same as startHop, except that once the turn is done update snaps to the slot without a hop
	 * animation or jump sound.
	 */
	public void startQuickHop(int slot) {
		if (slot != NO_SLOT && slot != NO_TARGET) {
			pending = true;
			this.requestedSlot = slot;
			state = -1;
			moveStartTick = host.getTick() + 1;
			pendingSlot = slot;
			quickHop = true;
		}
	}

	public void update(int tick) {
		if (pendingSlot == NO_TARGET || pendingSlot == NO_SLOT) {
			state = -1;
			pending = false;
			return;
		}
		// Java's remainder keeps the sign of the left operand, so this is negative while tick is
		// before moveStartTick; vendFrameLimit must not be zero.
		int elapsedTicks = (tick - moveStartTick) % vendFrameLimit;
		targetSlot = pendingSlot;
		pending = true;
		if (slot != targetSlot && !settled) {
			moving = true;
			landed = false;
		}
		if (slot == targetSlot) {
			moving = false;
			settled = true;
		}
		// state is chosen once per request: 2 for the opposite pairs 0 and 3 or 1 and 2, which
		// have no direct turn sprite, and 1 for every other pair.
		if (state == -1) {
			if ((slot == SLOT_0 && targetSlot == SLOT_3) || (slot == SLOT_3 && targetSlot == SLOT_0)
				   || (slot == SLOT_1 && targetSlot == SLOT_2) || (slot == SLOT_2 && targetSlot == SLOT_1)) {
				state = 2;
			} else {
				state = 1;
			}
		}
		// A direct turn ends on the last vend frame; moveStartTick is reset to this tick so the
		// hop that follows counts frames from zero, and unless quickHop is set the jump sound
		// starts in this same call.
		if (!settled && elapsedTicks >= vendFrameLimit - 1 && state == 1) {
			moveStartTick = tick;
			settled = true;
			moving = false;
			landed = true;
		}
		if (!landed && tick - moveStartTick == 0 && !settled && moving  && slot != targetSlot) {
		}
		if (moving) {
			int frameIndex = tick - moveStartTick;
			if (frameIndex < 0) {
				frameIndex = 0;
			}
			// Example: slot 0 toward SLOT_3 with stepPhase 0 picks SLOT_2, shows the 0 to 2 turn
			// for vendFrameLimit ticks, then sets slot to 2 and state to 1 so the 2 to 3 turn
			// follows.
			if (state == 2) {
				int midSlot = NO_TARGET;
				if (stepPhase == 0) {
					if (pendingSlot == SLOT_3 || pendingSlot == SLOT_0) {
						midSlot = SLOT_2;
					}
					if (pendingSlot == SLOT_2 || pendingSlot == SLOT_1) {
						midSlot = SLOT_0;
					}
				} else {
					if (pendingSlot == SLOT_3 || pendingSlot == SLOT_0) {
						midSlot = SLOT_1;
					}
					if (pendingSlot == SLOT_2 || pendingSlot == SLOT_1) {
						midSlot = SLOT_3;
					}
				}
				if (tick - moveStartTick < vendFrameLimit) {
					targetSlot = midSlot;
				} else {
					state = 1;
					slot = midSlot;
					targetSlot = pendingSlot;
				}
			}
			drawX = xBase[columnIndex] + hopOffsets[slot] + rowIndex * stepSpacing[columnIndex];
			drawY = yBase[columnIndex] + vendOffsets[slot];
			if (!settled) {
				hopBackToFront.setVisible(false);
				hopFrontToBack.setVisible(false);
				hopVerticalHigh.setVisible(false);
				// Turn animations use only frames 0 and 1.
				if (frameIndex > 1) {
					frameIndex = 1;
				}
				// All four turn sprites are hidden, then the one matching slot and targetSlot is
				// shown; the eight cases cover every ordered pair except the four opposite ones,
				// which the middle-slot step never leaves in place.
				vendVerticalFront.setVisible(false);
				vendVerticalBack.setVisible(false);
				vendBackHigh.setVisible(false);
				vendFrontHigh.setVisible(false);
				// transform 8192 mirrors the sprite, 0 draws it unchanged
				if (slot == SLOT_0 && targetSlot == SLOT_1) {
					vendVerticalBack.setTransform(8192);
					vendVerticalBack.setFrame(frameIndex);
					vendVerticalBack.setVisible(true);
				}
				if (slot == SLOT_1 && targetSlot == SLOT_3) {
					vendBackHigh.setTransform(8192);
					vendBackHigh.setFrame(frameIndex);
					// Three turns, 1 to 3, 2 to 0 and 2 to 3, shift the sprite 8 pixels right.
					drawX += 8;
					vendBackHigh.setVisible(true);
				}
				if (slot == SLOT_3 && targetSlot == SLOT_2) {
					vendVerticalFront.setTransform(0);
					vendVerticalFront.setFrame(frameIndex);
					vendVerticalFront.setVisible(true);
				}
				if (slot == SLOT_2 && targetSlot == SLOT_0) {
					vendFrontHigh.setTransform(0);
					drawX += 8;
					vendFrontHigh.setFrame(frameIndex);
					vendFrontHigh.setVisible(true);
				}
				if (slot == SLOT_0 && targetSlot == SLOT_2) {
					vendVerticalFront.setTransform(8192);
					vendVerticalFront.setFrame(frameIndex);
					vendVerticalFront.setVisible(true);
				}
				if (slot == SLOT_3 && targetSlot == SLOT_1) {
					vendVerticalBack.setTransform(0);
					vendVerticalBack.setFrame(frameIndex);
					vendVerticalBack.setVisible(true);
				}
				if (slot == SLOT_1 && targetSlot == SLOT_0) {
					vendBackHigh.setTransform(0);
					vendBackHigh.setFrame(frameIndex);
					vendBackHigh.setVisible(true);
				}
				if (slot == SLOT_2 && targetSlot == SLOT_3) {
					vendFrontHigh.setTransform(8192);
					drawX += 8;
					vendFrontHigh.setFrame(frameIndex);
					vendFrontHigh.setVisible(true);
				}
				vendVerticalFront.setPosition(drawX, drawY);
				vendVerticalBack.setPosition(drawX, drawY);
				vendBackHigh.setPosition(drawX, drawY);
				vendFrontHigh.setPosition(drawX, drawY);
			}
		} else {
			vendVerticalFront.setVisible(false);
			vendVerticalBack.setVisible(false);
			vendBackHigh.setVisible(false);
			vendFrontHigh.setVisible(false);
		}
		if (moving) {
			return;
		}
		// Reached only once the turn is done; a quick hop ends here, and resetLayout clears
		// pendingSlot.
		if (quickHop) {
			slot = pendingSlot;
			requestedSlot = pendingSlot;
			resetLayout();
			return;
		}
		moving = false;
		int frameIndex = tick - moveStartTick;
		if (frameIndex < 0) {
			frameIndex = 0;
		}
		// Stopping and rewinding first makes a clip that is still playing restart. Audio exceptions
		// are swallowed so the tick goes on.
		if (frameIndex == 0) {
			try {
				jumpSound.stop();
				jumpSound.setMediaTime(0);
				jumpSound.start();
			} catch (Exception e) {
			}
		}
		// At most one of the four branches below completes per update: pendingSlot holds one
		// value, and a branch that reaches its last frame calls resetLayout, which sets
		// pendingSlot to NO_TARGET before the next test.
		int visualFrame;
		if (pendingSlot == SLOT_3) {
			hopVerticalHigh.setTransform(8192);
			frameLimit = hopVerticalHigh.frameCount;
			int cappedFrame = frameIndex >= frameLimit ? frameLimit - 1 : frameIndex;
			hopVerticalHigh.setFrame(cappedFrame);
			hopBackToFront.setVisible(false);
			hopVerticalHigh.setVisible(true);
			hopFrontToBack.setVisible(false);
			slot = SLOT_3;
			visualFrame = 0;
			// visualFrame stays 0 up to the threshold frame, then becomes (frame - threshold) /
			// (count - threshold), capped at 1; for SLOT_3, frame 3 gives 1 / 2 = 0 and frame 4
			// gives 2 / 2 = 1, so the shift happens in one step.
			if (cappedFrame > thresholds[slot]) {
				visualFrame = (cappedFrame - thresholds[slot])
					   / (frameCounts[slot]
						  - thresholds[slot]);
				if (visualFrame > 1) {
					visualFrame = 1;
				}
			}
			// Example: columnIndex 4 gives (37 - 34) * 1 = 3, so once visualFrame is 1 the sprite
			// sits 3 pixels left of where it would be otherwise.
			int phaseShift = (stepSpacing[columnIndex] - pivotOffsets[slot])
				   * visualFrame;
			drawX = xBase[columnIndex] + baseOffsets[slot]
				   + rowIndex * stepSpacing[columnIndex] - phaseShift + 15;
			drawY = yBase[columnIndex] + heights[slot];
			// On the last hop frame SLOT_3 moves one row back, while the SLOT_0 branch below moves
			// one row forward.
			if (cappedFrame == frameLimit - 1) {
				rowIndex--;
				resetLayout();
			}
		}
		if (pendingSlot == SLOT_0) {
			hopVerticalHigh.setTransform(0);
			frameLimit = hopVerticalHigh.frameCount;
			int cappedFrame = frameIndex >= frameLimit ? frameLimit - 1 : frameIndex;
			hopVerticalHigh.setFrame(cappedFrame);
			hopBackToFront.setVisible(false);
			hopVerticalHigh.setVisible(true);
			hopFrontToBack.setVisible(false);
			slot = SLOT_0;
			visualFrame = 0;
			if (cappedFrame > thresholds[slot]) {
				visualFrame = (cappedFrame - thresholds[slot]) / (frameCounts[slot] - thresholds[slot]);
				if (visualFrame > 1) {
					visualFrame = 1;
				}
			}
			int phaseShift = (stepSpacing[columnIndex] - pivotOffsets[slot]) * visualFrame;
			drawX = xBase[columnIndex] + baseOffsets[slot] + rowIndex * stepSpacing[columnIndex] + phaseShift;
			drawY = yBase[columnIndex] + heights[slot];
			if (cappedFrame == frameLimit - 1) {
				rowIndex++;
				resetLayout();
			}
		}
		if (pendingSlot == SLOT_1) {
			frameLimit = hopFrontToBack.frameCount;
			int cappedFrame = frameIndex >= frameLimit ? frameLimit - 1 : frameIndex;
			hopFrontToBack.setFrame(cappedFrame);
			hopBackToFront.setVisible(false);
			hopVerticalHigh.setVisible(false);
			hopFrontToBack.setVisible(true);
			slot = SLOT_1;
			visualFrame = 0;
			if (cappedFrame > thresholds[slot]) {
				visualFrame = (cappedFrame - thresholds[slot]) / (frameCounts[slot] - thresholds[slot]);
				if (visualFrame > 1) {
					visualFrame = 1;
				}
			}
			// Reads the previous column, so columnIndex must be at least 1. Example: from column 4
			// at row 0, phaseShift is (0 - 6 - 0) * 1 = -6 and verticalShift is (66 - 86 + 15) * 1
			// = -5, moving the sprite 6 right and 5 up toward column 3.
			int phaseShift = (xBase[columnIndex] + rowIndex * stepSpacing[columnIndex] - (xBase[columnIndex - 1] + rowIndex * stepSpacing[columnIndex - 1]) - pivotOffsets[slot]) * visualFrame;
			int verticalShift = (yBase[columnIndex - 1] - yBase[columnIndex] + vendPivots[slot]) * visualFrame;
			drawX = xBase[columnIndex] + baseOffsets[slot] + rowIndex * stepSpacing[columnIndex] - phaseShift;
			drawY = yBase[columnIndex] + heights[slot] + verticalShift;
			if (cappedFrame == frameLimit - 1) {
				columnIndex--;
				resetLayout();
			}
		}
		if (pendingSlot == SLOT_2) {
			frameLimit = hopBackToFront.frameCount;
			int cappedFrame = frameIndex >= frameLimit ? frameLimit - 1 : frameIndex;
			hopBackToFront.setFrame(cappedFrame);
			hopBackToFront.setVisible(true);
			hopVerticalHigh.setVisible(false);
			hopFrontToBack.setVisible(false);
			slot = SLOT_2;
			drawX = ((xBase[columnIndex + 1] + pivotOffsets[slot] + rowIndex * stepSpacing[columnIndex + 1]) * cappedFrame
				   + (xBase[columnIndex] + rowIndex * stepSpacing[columnIndex]) * (frameLimit - cappedFrame)) / frameLimit
				   + baseOffsets[slot];
			drawY = ((yBase[columnIndex + 1] + vendPivots[slot]) * cappedFrame + yBase[columnIndex] * (frameLimit - cappedFrame))
				   / frameLimit + heights[slot];
			visualFrame = 0;
			if (cappedFrame > thresholds[slot]) {
				visualFrame = (cappedFrame - thresholds[slot]) / (frameCounts[slot] - thresholds[slot]);
				if (visualFrame > 1) {
					visualFrame = 1;
				}
			}
			// Reads the next column, so columnIndex must be at most 3; the shift uses the same
			// formula as SLOT_1, aimed at columnIndex + 1, and on the last frame columnIndex grows
			// by one.
			int phaseShift = (xBase[columnIndex] + rowIndex * stepSpacing[columnIndex] - (xBase[columnIndex + 1] + rowIndex * stepSpacing[columnIndex + 1]) - pivotOffsets[slot]) * visualFrame;
			int verticalShift = (yBase[columnIndex + 1] - yBase[columnIndex] + vendPivots[slot]) * visualFrame;
			drawX = xBase[columnIndex] + baseOffsets[slot] + rowIndex * stepSpacing[columnIndex] - phaseShift;
			drawY = yBase[columnIndex] + heights[slot] + verticalShift;
			if (cappedFrame == frameLimit - 1) {
				columnIndex++;
				resetLayout();
			}
		}
	}

	public void paint(Graphics g, DirectGraphics dg) {
		// While idle, the resting sprite for SLOT_2, or the mirrored high hop when SLOT_3 was last
		// requested, is made visible again.
		if (pendingSlot == NO_TARGET && slot == SLOT_2) {
			hopBackToFront.setVisible(true);
		}
		if (pendingSlot == NO_TARGET && requestedSlot == SLOT_3) {
			hopVerticalHigh.setTransform(8192);
			hopVerticalHigh.setVisible(true);
		}
		hopBackToFront.setPosition(drawX, drawY);
		hopFrontToBack.setPosition(drawX, drawY);
		hopVerticalHigh.setPosition(drawX, drawY);
		hopBackToFront.draw(g, dg);
		hopFrontToBack.draw(g, dg);
		hopVerticalHigh.draw(g, dg);
		vendVerticalFront.setPosition(drawX, drawY);
		vendVerticalBack.setPosition(drawX, drawY);
		vendBackHigh.setPosition(drawX, drawY);
		vendFrontHigh.setPosition(drawX, drawY);
		vendVerticalFront.draw(g, dg);
		vendVerticalBack.draw(g, dg);
		vendBackHigh.draw(g, dg);
		vendFrontHigh.draw(g, dg);
	}
}
