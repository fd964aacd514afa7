/*
 * Animates a player figure that stands on one of five lanes at an integer world position and hops
 * one cell at a time in four facings, turning on the spot first when needed. startMove or
 * startInstantMove records the goal facing and a start tick. update, called once per tick, plays a
 * turn through the vend sprites until the facing matches, then plays the hop sprite while moving
 * spriteX and spriteY. On the last hop frame the lane or world position steps, points may be added
 * to the host's score, and refreshPose returns the figure to idle. render places every sprite at
 * spriteX, spriteY and draws the visible ones.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public class HugoPlayer
{
    /**
     * Builds the geometry tables, indexed by facing (0 front, 1 left, 2 back, 3 right) or by lane
     * (0 to 4). It then loads the jump sound and six sprites and leaves the figure idle, facing
     * front on lane 4 at world position 0.
     */
    public HugoPlayer(DisplayHost gh)
    {
        // Per-facing offsets from the lane anchor to the sprite origin, used for resting and hop
        // poses.
        baseX = (new int[] {
            -1, 0, 0, -31
        });
        baseY = (new int[] {
            -16, -16, 0, -19
        });
        // Used instead of baseX and baseY while a turn plays. They differ only in the right
        // facing's x (-31 becomes 0) and the back facing's y (0 becomes -19).
        adjustedBaseX = (new int[] {
            baseX[0], baseX[1], baseX[2], baseX[3] + 31
        });
        adjustedBaseY = (new int[] {
            baseY[0], baseY[1], baseY[2] - 19, baseY[3]
        });
        // Per-facing pixel amounts that the hop formulas take off the full cell-to-cell move. The
        // last hop frame stops that far short, and refreshPose covers the rest on landing.
        spanX = (new int[] {
            36, 0, 0, 36
        });
        spanY = (new int[] {
            0, 12, -12, 0
        });
        // Per-lane tables indexed by laneIndex: stepX is the pixel width of one world position,
        // and rowX, rowY are the lane's anchor. Lane 4 at position 2 therefore anchors at x = 0 +
        // 2*37 = 74, y = 86.
        stepX = (new int[] {
            25, 28, 31, 34, 37
        });
        rowX = (new int[] {
            21, 16, 12, 6, 0
        });
        rowY = (new int[] {
            18, 32, 48, 66, 86
        });
        // Per facing, these bound the hop progress over which visualFrame climbs from 0 to 1. Each
        // span is 4 minus the start, so 2 for most facings and 1 for left.
        fullFrames = (new int[] {
            4, 4, 4, 4
        });
        startFrames = (new int[] {
            2, 3, 2, 2
        });
        currentAnim = 1;
        animating = false;
        movementArrived = false;
        finishingStep = false;
        instantMode = false;
        startedAnim = false;
        direction = DIR_FRONT;
        targetDirection = direction;
        nextDirection = direction;
        laneIndex = 4;
        awardPoints = false;
        game = gh;
        // update rewinds and restarts this player on each hop's first tick.
        jumpSound = game.loadPlayer("/res/sfx/jump.wav", "audio/x-wav");
        // Each wrapper gets a fixed pixel offset so that sprites placed at the same spriteX,
        // spriteY line up with one another.
        hopBackToFront = new PositionedSprite(Sprites.getSprite("hugo-hop-b-f.kspr"));
        hopBackToFront.setOffset(14, 4);
        hopFrontToBack = new PositionedSprite(Sprites.getSprite("hugo-hop-f-b.kspr"));
        hopFrontToBack.setOffset(10, 0);
        hopVerticalHigh = new PositionedSprite(Sprites.getSprite("hugo-hop-v-h.kspr"));
        hopVerticalHigh.setOffset(3, 22);
        // Initial value only: each hop branch rereads it from the sprite it plays.
        // transitionFrameCount keeps the count read here and times every turn step.
        animFrameCount = hopVerticalHigh.frameCount;
        vendFrontVertical = new PositionedSprite(Sprites.getSprite("hugo-vend-f-v.kspr"));
        vendFrontVertical.setOffset(13, 29);
        vendBackVertical = new PositionedSprite(Sprites.getSprite("hugo-vend-b-v.kspr"));
        vendBackVertical.setOffset(14, 28);
        vendHighBack = new PositionedSprite(Sprites.getSprite("hugo-vend-h-b.kspr"));
        vendHighBack.setOffset(4, 28);
        transitionFrameCount = vendFrontVertical.frameCount;
        // hopBackToFront is left as is here; refreshPose hides it because the initial facing is
        // front.
        vendFrontVertical.setVisible(false);
        vendBackVertical.setVisible(false);
        vendHighBack.setVisible(false);
        hopVerticalHigh.setVisible(false);
        hopFrontToBack.setVisible(false);
        refreshPose();
        // ultimateDirection is reset straight after, so this call leaves no move pending. Its
        // lasting effects are the start tick, startedAnim set, and instantMode and awardPoints
        // cleared.
        startMove(0, false);
        ultimateDirection = NO_DIR;
        queuedDirection = INVALID_DIR;
    }

    /**
     * Snaps the figure to its resting pose for the current lane, world position and facing, and
     * ends any move by clearing the goal and arrival flags, so update idles until the next
     * request. Example: lane 4, position 0, facing front gives x = 0 - 1 + 0 = -1, y = 86 - 16 =
     * 70.
     */
    private void refreshPose()
    {
        spriteX = rowX[laneIndex] + baseX[direction] + worldPosition * stepX[laneIndex];
        spriteY = rowY[laneIndex] + baseY[direction];
        hopBackToFront.setFrame(0);
        hopFrontToBack.setFrame(0);
        hopVerticalHigh.setFrame(0);
        // Front and back only get sprites hidden here when another facing is current. While idle,
        // render turns on the front or back resting sprite itself.
        if(direction != DIR_FRONT)
        {
            hopVerticalHigh.setVisible(false);
            if(direction == DIR_RIGHT)
            {
                // The right pose reuses the hopVerticalHigh sprite, which needs a 15-pixel shift to
                // line up.
                spriteX += 15;
                hopVerticalHigh.setVisible(true);
            }
        }
        if(direction != DIR_LEFT)
            hopFrontToBack.setVisible(false);
        else
            hopFrontToBack.setVisible(true);
        if(direction != DIR_BACK)
            hopBackToFront.setVisible(false);
        // stepPhase picks which intermediate facing a two-step turn passes through; update only
        // tests whether it is zero.
        stepPhase = game.nextRandom() / 512;
        movementArrived = false;
        finishingStep = false;
        ultimateDirection = NO_DIR;
        queuedDirection = INVALID_DIR;
    }

    /**
     * Turns at once with no animation, and ends any pending move through refreshPose.
     */
    public void setFacing(int dir)
    {
        direction = dir;
        targetDirection = direction;
        nextDirection = direction;
        currentAnim = NO_DIR;
        refreshPose();
    }

    /**
     * Requests a turn-then-hop toward dir; NO_DIR and INVALID_DIR are ignored. Timing starts one
     * tick after the host's current tick. currentAnim is cleared so update classifies the turn
     * afresh. addScore decides whether landing adds the host's timing percentage to its score.
     */
    public void startMove(int dir, boolean addScore)
    {
        if(dir == INVALID_DIR || dir == NO_DIR)
            return;
        startedAnim = true;
        nextDirection = dir;
        animStartTick = game.getTick() + 1;
        currentAnim = NO_DIR;
        ultimateDirection = dir;
        instantMode = false;
        awardPoints = addScore;
    }

    /**
     * Like startMove, except that once any turn finishes update adopts the new facing without
     * hopping or scoring. awardPoints is left as it was.
     */
    public void startInstantMove(int dir)
    {
        if(dir == INVALID_DIR || dir == NO_DIR)
            return;
        startedAnim = true;
        nextDirection = dir;
        currentAnim = NO_DIR;
        animStartTick = game.getTick() + 1;
        ultimateDirection = dir;
        instantMode = true;
    }

    /**
     * Advances the pending move by one tick, measuring tick against animStartTick, which the start
     * methods set from the host's getTick. With no goal it only clears the turn state.
     */
    public void update(int tick)
    {
        if(ultimateDirection == NO_DIR || ultimateDirection == INVALID_DIR)
        {
            currentAnim = NO_DIR;
            startedAnim = false;
            return;
        }
        int progress = tick - animStartTick;
        targetDirection = ultimateDirection;
        startedAnim = true;
        // A turn is needed only while the facing differs and the turn has not already been marked
        // done.
        if(direction != targetDirection && movementArrived == false)
        {
            animating = true;
            finishingStep = false;
        }
        if(direction == targetDirection)
        {
            animating = false;
            movementArrived = true;
        }
        // turning between opposite directions passes through an intermediate facing
        if(currentAnim == NO_DIR)
            if(direction == DIR_FRONT && targetDirection == DIR_RIGHT || direction == DIR_RIGHT && targetDirection == DIR_FRONT || direction == DIR_LEFT && targetDirection == DIR_BACK || direction == DIR_BACK && targetDirection == DIR_LEFT)
                currentAnim = 2;
            else
                currentAnim = 1;
        // A single-step turn ends after transitionFrameCount - 1 ticks. Resetting animStartTick
        // here gives the hop a progress of 0 on this same tick, which also starts the jump sound.
        if(movementArrived == false && tick - animStartTick >= transitionFrameCount - 1 && currentAnim == 1)
        {
            animStartTick = tick;
            movementArrived = true;
            animating = false;
            finishingStep = true;
        }
        if(finishingStep == false && tick - animStartTick == 0 && movementArrived == false && animating && direction != targetDirection)
        {
        }
        if(animating)
        {
            progress = tick - animStartTick;
            // Progress is negative when update runs before animStartTick, so it is held at 0.
            if(progress < 0)
                progress = 0;
            // A half-turn goes through an intermediate facing, picked by stepPhase, then carries on
            // as a single-step turn from there.
            if(currentAnim == 2)
            {
                // Example: facing front with goal right and stepPhase 0 passes through back. The
                // front-to-back turn sprite plays first, then the back-to-right one.
                int tempFacing = NO_DIR;
                if(stepPhase == 0)
                {
                    if(ultimateDirection == DIR_RIGHT || ultimateDirection == DIR_FRONT)
                        tempFacing = DIR_BACK;
                    if(ultimateDirection == DIR_BACK || ultimateDirection == DIR_LEFT)
                        tempFacing = DIR_FRONT;
                } else
                {
                    if(ultimateDirection == DIR_RIGHT || ultimateDirection == DIR_FRONT)
                        tempFacing = DIR_LEFT;
                    if(ultimateDirection == DIR_BACK || ultimateDirection == DIR_LEFT)
                        tempFacing = DIR_RIGHT;
                }
                // For the first transitionFrameCount ticks, the intermediate facing stands in as
                // the target.
                if(tick - animStartTick < transitionFrameCount)
                    targetDirection = tempFacing;
                else
                {
                    // The second step is timed from here, as a single-step turn is.
                    animStartTick = tick;
                    currentAnim = 1;
                    direction = tempFacing;
                    targetDirection = ultimateDirection;
                }
            }
            // Turn poses use the adjusted offsets. Example: lane 4, position 0, facing right gives
            // x = 0 + 0 = 0, where baseX would give -31.
            spriteX = rowX[laneIndex] + adjustedBaseX[direction] + worldPosition * stepX[laneIndex];
            spriteY = rowY[laneIndex] + adjustedBaseY[direction];
            if(!movementArrived)
            {
                hopBackToFront.setVisible(false);
                hopFrontToBack.setVisible(false);
                hopVerticalHigh.setVisible(false);
                // Only frames 0 and 1 of a turn sprite are ever shown, so each turn step switches
                // to its second frame after one tick.
                if(progress > 1)
                    progress = 1;
                // Every facing pair a turn can reach matches one test below, which shows a single
                // turn sprite. Three sprites serve eight pairs, told apart by the transform value
                // and an x nudge.
                vendFrontVertical.setVisible(false);
                vendBackVertical.setVisible(false);
                vendHighBack.setVisible(false);
                if(direction == DIR_FRONT && targetDirection == DIR_LEFT)
                {
                    vendBackVertical.setTransform(8192);
                    vendBackVertical.setFrame(progress);
                    vendBackVertical.setVisible(true);
                }
                if(direction == DIR_LEFT && targetDirection == DIR_RIGHT)
                {
                    vendBackVertical.setTransform(0);
                    vendBackVertical.setFrame(progress);
                    vendBackVertical.setVisible(true);
                }
                if(direction == DIR_RIGHT && targetDirection == DIR_BACK)
                {
                    vendFrontVertical.setTransform(0);
                    vendFrontVertical.setFrame(progress);
                    vendFrontVertical.setVisible(true);
                }
                if(direction == DIR_BACK && targetDirection == DIR_FRONT)
                {
                    vendFrontVertical.setTransform(8192);
                    spriteX -= 10;
                    vendFrontVertical.setFrame(progress);
                    vendFrontVertical.setVisible(true);
                }
                if(direction == DIR_FRONT && targetDirection == DIR_BACK)
                {
                    vendFrontVertical.setTransform(8192);
                    spriteX -= 11;
                    vendFrontVertical.setFrame(progress);
                    vendFrontVertical.setVisible(true);
                }
                if(direction == DIR_RIGHT && targetDirection == DIR_LEFT)
                {
                    vendHighBack.setTransform(8192);
                    spriteX += 14;
                    vendHighBack.setFrame(progress);
                    vendHighBack.setVisible(true);
                }
                if(direction == DIR_LEFT && targetDirection == DIR_FRONT)
                {
                    vendBackVertical.setTransform(8192);
                    vendBackVertical.setFrame(progress);
                    vendBackVertical.setVisible(true);
                }
                if(direction == DIR_BACK && targetDirection == DIR_RIGHT)
                {
                    vendFrontVertical.setTransform(0);
                    vendFrontVertical.setFrame(progress);
                    vendFrontVertical.setVisible(true);
                }
                vendFrontVertical.setPosition(spriteX, spriteY);
                vendBackVertical.setPosition(spriteX, spriteY);
                vendHighBack.setPosition(spriteX, spriteY);
            }
        } else
        {
            vendFrontVertical.setVisible(false);
            vendBackVertical.setVisible(false);
            vendHighBack.setVisible(false);
        }
        // While a turn plays, the hop waits. Once the turn ends, instant mode only adopts the goal
        // facing and returns through refreshPose, with no hop, sound or score.
        if(animating)
        {
            return;
        } else
        {
            if(instantMode)
            {
                direction = ultimateDirection;
                nextDirection = ultimateDirection;
                refreshPose();
                return;
            }
            animating = false;
            progress = tick - animStartTick;
            if(progress < 0)
                progress = 0;
            // The sound restarts from its beginning on a hop's first tick. A media failure is
            // ignored so the animation carries on.
            if(progress == 0)
                try
                {
                    jumpSound.stop();
                    jumpSound.setMediaTime(0);
                    jumpSound.start();
                }
                catch(Exception exception) { }
            // A DIR_RIGHT hop lowers worldPosition. Progress is clamped to the last frame so the
            // landing test still fires if ticks are skipped. Example, lane 4, position 0: x starts
            // at 0 - 31 + 15 = -16 and becomes -17 once visualFrame is 1. refreshPose then puts it
            // at -31 - 37 + 15 = -53, a 36-pixel jump equal to spanX for this facing.
            if(ultimateDirection == DIR_RIGHT)
            {
                hopVerticalHigh.setTransform(8192);
                animFrameCount = hopVerticalHigh.frameCount;
                if(progress >= animFrameCount)
                    progress = animFrameCount - 1;
                hopVerticalHigh.setFrame(progress);
                hopBackToFront.setVisible(false);
                hopVerticalHigh.setVisible(true);
                hopFrontToBack.setVisible(false);
                direction = DIR_RIGHT;
                int visualFrame = 0;
                // visualFrame goes 0 to 1 in integer steps, so the sprite jumps to the target cell
                // at once when progress passes the threshold. Example: start 2, full 4, progress 3
                // gives (3-2)/2 = 0; progress 4 gives 1.
                if(progress > startFrames[direction])
                {
                    visualFrame = (progress - startFrames[direction]) / (fullFrames[direction] - startFrames[direction]);
                    if(visualFrame > 1)
                        visualFrame = 1;
                }
                int phaseShift = (stepX[laneIndex] - spanX[direction]) * visualFrame;
                spriteX = rowX[laneIndex] + baseX[direction] + worldPosition * stepX[laneIndex] - phaseShift + 15;
                spriteY = rowY[laneIndex] + baseY[direction];
                // Landing adds the score if asked, steps the position, and calls refreshPose,
                // which clears the goal so later ticks idle; the other three facings land the same
                // way.
                if(progress == animFrameCount - 1)
                {
                    if(awardPoints)
                        game.score += game.getTimingPercent();
                    worldPosition--;
                    refreshPose();
                }
            }
            // A DIR_FRONT hop mirrors the right one with transform 0, no 15-pixel shift and
            // worldPosition rising. Lane 4, position 0 goes from x = -1 to 0, then to 36 after
            // landing.
            if(ultimateDirection == DIR_FRONT)
            {
                hopVerticalHigh.setTransform(0);
                animFrameCount = hopVerticalHigh.frameCount;
                if(progress >= animFrameCount)
                    progress = animFrameCount - 1;
                hopVerticalHigh.setFrame(progress);
                hopBackToFront.setVisible(false);
                hopVerticalHigh.setVisible(true);
                hopFrontToBack.setVisible(false);
                direction = DIR_FRONT;
                int visualFrame = 0;
                if(progress > startFrames[direction])
                {
                    visualFrame = (progress - startFrames[direction]) / (fullFrames[direction] - startFrames[direction]);
                    if(visualFrame > 1)
                        visualFrame = 1;
                }
                int phaseShift = (stepX[laneIndex] - spanX[direction]) * visualFrame;
                spriteX = rowX[laneIndex] + baseX[direction] + worldPosition * stepX[laneIndex] + phaseShift;
                spriteY = rowY[laneIndex] + baseY[direction];
                if(progress == animFrameCount - 1)
                {
                    if(awardPoints)
                        game.score += game.getTimingPercent();
                    worldPosition++;
                    refreshPose();
                }
            }
            // A DIR_LEFT hop moves to lane laneIndex - 1, so it needs laneIndex of at least 1.
            // Example, lane 4 to 3 at position 0: phaseShift = 0 - 6 - 0 = -6 and verticalShift =
            // 66 - 86 + 12 = -8. The last frame sits at (6, 62) before refreshPose moves it to (6,
            // 50).
            if(ultimateDirection == DIR_LEFT)
            {
                animFrameCount = hopFrontToBack.frameCount;
                if(progress >= animFrameCount)
                    progress = animFrameCount - 1;
                hopFrontToBack.setFrame(progress);
                hopBackToFront.setVisible(false);
                hopVerticalHigh.setVisible(false);
                hopFrontToBack.setVisible(true);
                direction = DIR_LEFT;
                int visualFrame = 0;
                if(progress > startFrames[direction])
                {
                    visualFrame = (progress - startFrames[direction]) / (fullFrames[direction] - startFrames[direction]);
                    if(visualFrame > 1)
                        visualFrame = 1;
                }
                int phaseShift = rowX[laneIndex] + worldPosition * stepX[laneIndex] - (rowX[laneIndex - 1] + worldPosition * stepX[laneIndex - 1]) - spanX[direction];
                phaseShift *= visualFrame;
                int verticalShift = rowY[laneIndex - 1] - rowY[laneIndex] + spanY[direction];
                verticalShift *= visualFrame;
                spriteX = rowX[laneIndex] + baseX[direction] + worldPosition * stepX[laneIndex] - phaseShift;
                spriteY = rowY[laneIndex] + baseY[direction] + verticalShift;
                if(progress == animFrameCount - 1)
                {
                    if(awardPoints)
                        game.score += game.getTimingPercent();
                    laneIndex--;
                    refreshPose();
                }
            }
            // A DIR_BACK hop moves to lane laneIndex + 1, so it needs laneIndex of at most 3.
            // Example, lane 3 to 4 at position 0: phaseShift = 6 - 0 - 0 = 6 and verticalShift =
            // 86 - 66 - 12 = 8. x goes from 6 to 0 and y from 66 to 74, then to 86 after landing.
            if(ultimateDirection == DIR_BACK)
            {
                animFrameCount = hopBackToFront.frameCount;
                if(progress >= animFrameCount)
                    progress = animFrameCount - 1;
                hopBackToFront.setFrame(progress);
                hopBackToFront.setVisible(true);
                hopVerticalHigh.setVisible(false);
                hopFrontToBack.setVisible(false);
                direction = DIR_BACK;
                spriteX = ((rowX[laneIndex + 1] + spanX[direction] + worldPosition * stepX[laneIndex + 1]) * progress + (rowX[laneIndex] + worldPosition * stepX[laneIndex]) * (animFrameCount - progress)) / animFrameCount + baseX[direction];
                spriteY = ((rowY[laneIndex + 1] + spanY[direction]) * progress + rowY[laneIndex] * (animFrameCount - progress)) / animFrameCount + baseY[direction];
                int visualFrame = 0;
                if(progress > startFrames[direction])
                {
                    visualFrame = (progress - startFrames[direction]) / (fullFrames[direction] - startFrames[direction]);
                    if(visualFrame > 1)
                        visualFrame = 1;
                }
                int phaseShift = rowX[laneIndex] + worldPosition * stepX[laneIndex] - (rowX[laneIndex + 1] + worldPosition * stepX[laneIndex + 1]) - spanX[direction];
                phaseShift *= visualFrame;
                int verticalShift = rowY[laneIndex + 1] - rowY[laneIndex] + spanY[direction];
                verticalShift *= visualFrame;
                spriteX = rowX[laneIndex] + baseX[direction] + worldPosition * stepX[laneIndex] - phaseShift;
                spriteY = rowY[laneIndex] + baseY[direction] + verticalShift;
                if(progress == animFrameCount - 1)
                {
                    if(awardPoints)
                        game.score += game.getTimingPercent();
                    laneIndex++;
                    refreshPose();
                }
            }
            return;
        }
    }

    /**
     * While idle, shows the back or front resting sprite, since refreshPose leaves the sprite of
     * its own facing untouched. Turn sprites are drawn after hop sprites, so they cover them;
     * hidden ones draw nothing.
     */
    public void render(Graphics g, DirectGraphics dg)
    {
        if(ultimateDirection == NO_DIR && direction == DIR_BACK)
            hopBackToFront.setVisible(true);
        if(ultimateDirection == NO_DIR && nextDirection == DIR_FRONT)
        {
            hopVerticalHigh.setTransform(0);
            hopVerticalHigh.setVisible(true);
        }
        hopBackToFront.setPosition(spriteX, spriteY);
        hopFrontToBack.setPosition(spriteX, spriteY);
        hopVerticalHigh.setPosition(spriteX, spriteY);
        hopBackToFront.draw(g, dg);
        hopFrontToBack.draw(g, dg);
        hopVerticalHigh.draw(g, dg);
        vendFrontVertical.setPosition(spriteX, spriteY);
        vendBackVertical.setPosition(spriteX, spriteY);
        vendHighBack.setPosition(spriteX, spriteY);
        vendFrontVertical.draw(g, dg);
        vendBackVertical.draw(g, dg);
        vendHighBack.draw(g, dg);
    }

    public DisplayHost game;
    public Sprite scene;
    public PositionedSprite hopBackToFront;
    public PositionedSprite hopFrontToBack;
    public PositionedSprite hopVerticalHigh;
    public PositionedSprite vendFrontVertical;
    public PositionedSprite vendBackVertical;
    public PositionedSprite vendHighBack;
    public PositionedSprite temp;
    public Player jumpSound;
    public int scratch[] = new int[5];
    public int stepPhase;
    public final int baseX[];
    public final int baseY[];
    public final int adjustedBaseX[];
    public final int adjustedBaseY[];
    public final int spanX[];
    public final int spanY[];
    public final int stepX[];
    public final int rowX[];
    public final int rowY[];
    public final int fullFrames[];
    public final int startFrames[];
    /**
     * animFrameCount is the frame count of the current hop's sprite.
     */
    public int animFrameCount;
    public int transitionFrameCount;
    /**
     * The tick at which the current turn step or hop has progress 0; it is reset at each phase
     * change.
     */
    public int animStartTick;
    /**
     * NO_DIR until update classifies the move: 2 for a turn through an intermediate facing, 1
     * otherwise.
     */
    public int currentAnim;
    public boolean animating;
    /**
     * movementArrived is set once no further turning is needed. finishingStep marks that a
     * single-step turn just ended by timing out.
     */
    public boolean movementArrived;
    public boolean finishingStep;
    public boolean instantMode;
    public boolean startedAnim;
    /**
     * Facing values index baseX, baseY, adjustedBaseX, adjustedBaseY, spanX, spanY, startFrames
     * and fullFrames.
     */
    public static final int DIR_LEFT = 1;
    public static final int DIR_BACK = 2;
    public static final int DIR_RIGHT = 3;
    public static final int DIR_FRONT = 0;
    /**
     * The last requested facing; render reads it to show the front sprite when idle.
     */
    public int nextDirection;
    public int direction;
    public int queuedDirection;
    /**
     * laneIndex, from 0 to 4, selects rowX, rowY and stepX. worldPosition has no bound in this
     * class and scales stepX.
     */
    public int laneIndex;
    public int worldPosition;
    /**
     * Pose origin that render hands to every sprite, each of which adds its own offset.
     */
    public int spriteX;
    public int spriteY;
    public boolean awardPoints;
    /**
     * Both mean no move: startMove ignores either, and refreshPose sets ultimateDirection to
     * NO_DIR.
     */
    public static final int INVALID_DIR = -2;
    public static final int NO_DIR = -1;
    public static final int DIR_ONE = 1;
    public static final int DIR_TWO = 2;
    public static final int DIR_THREE = 3;
    public static final int DIR_ZERO = 0;
    /**
     * Goal facing of the pending move. targetDirection differs from it only during the first step
     * of a two-step turn.
     */
    public int ultimateDirection;
    public int spareState;
    public int targetDirection;
}
