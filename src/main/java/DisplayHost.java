/*
 * Runs a follow-the-path memory round on a full-screen canvas. buildSequence makes a random list
 * of direction codes, updatePlaying replays it as jumpController hops in STATE_SHOW, and the
 * player then repeats it with keys in STATE_PLAY. A wrong direction leads to STATE_SINK and, after
 * failDelay, to STATE_OVER; reaching the end leads to STATE_WIN, a scripted celebration and a new
 * round through restartLevel. runLoop drives everything: each frame it sleeps frameDelay,
 * dispatches on state and repaints, while paint draws the scene and advances the shared static
 * tick. keyPressed runs on the event thread and changes paused, state and sequenceIndex, which
 * runLoop reads; it can also hand keys to an IntroCanvas.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class DisplayHost extends GameCanvas {
  /**
   * Seeded from the clock, so each run produces different sequences.
   */
  public Random random = new Random(System.currentTimeMillis());
  /**
   * Holds direction codes 0 to 3, the values keyPressed passes to hugo.startMove for the
   * move-right, move-up, move-down and move-left key sets. Only the first sequenceLength entries
   * are filled.
   */
  public int[] sequence;
  /**
   * During the replay, this is the next entry to hop. During the player's turn, it is the number
   * of moves made, which is also the entry the next move is checked against.
   */
  public int sequenceIndex;
  public int sequenceLength;
  /**
   * Counts idle frames after the replay: steps 0 and 1 run hugo's two lead-in moves, and from 2 on
   * the player's turn is open.
   */
  public int introStep;

  public boolean playerTurn = false;
  public long savedTime;

  /**
   * Only STATE_PLAY accepts moves. STATE_SHOW replays the sequence, STATE_SINK waits after a
   * mistake, STATE_WIN runs the win, and STATE_OVER ends runLoop.
   */
  public static final int STATE_PLAY = 0;
  public static final int STATE_SHOW = 1;
  public static final int STATE_SINK = 2;
  public static final int STATE_WIN = 3;
  public static final int STATE_OVER = 4;

  /**
   * How far FollowTheMonkey.currentTime() must advance in the sink state before the game ends.
   */
  public final int failDelay;
  /**
   * -1 means not yet stamped. updateIdle and updateWinning stamp it on their first call, and
   * resetRound clears it again.
   */
  public long stateStartTime;
  public int state;
  public int loopStartTick;
  public int level;
  public int score;
  /**
   * Milliseconds slept per unpaused frame; getTimingPercent also multiplies tick counts by it to
   * estimate elapsed milliseconds.
   */
  public long frameDelay;
  public Sprite pointsSprite;
  public int[] previousSequence;
  public Image background;
  public Sprite quicksandSprite;
  public long lastMoveTime;
  /**
   * Tick of the last accepted move, or -1 if there has been none this run.
   */
  public int lastMoveTick;
  public long timingWindow;
  /**
   * Tick at which the win began; updateWinning waits 15 ticks from here.
   */
  public int winTick;
  public JumpController jumpController;
  public HugoPlayer hugo;
  public boolean running;
  /**
   * Static, so it is shared by every instance; paint advances it once per unpaused paint, and
   * restart sets it back to zero.
   */
  public static int tick;
  public Sprite[] scoreDigits;
  public boolean paused;
  public Sprite filterSprite;
  public boolean wasShown;
  /**
   * When true, jumpController is drawn first so hugo appears above it.
   */
  public boolean hugoOnTop;
  /**
   * Makes paint draw the quicksand; set on a wrong move and cleared by restart.
   */
  public boolean sinking;
  public boolean celebrating;
  public int celebrationStep;
  public Player highscoreSound;
  /**
   * When true, every key except -10 goes to keyDelegate and nothing else happens.
   */
  public boolean keysDelegated;
  public IntroCanvas keyDelegate;
  /**
   * Corners of a full-screen rectangle, clockwise from the top left, used to shade the screen
   * under the pause text.
   */
  public int[] overlayX;
  public int[] overlayY;
  /**
   * Stays false until runLoop has run unpaused for 800 ms; until then the pause key and the
   * automatic pause are ignored.
   */
  public boolean pauseAllowed;

  /**
   * Exceptions are swallowed: a failed creation returns null, and a failed prefetch returns an
   * unprefetched player. The caller in this class wraps its use in a try block.
   */
  public Player loadPlayer(String file, String type) {
    Player p = null;

    try {
      p = Manager.createPlayer(getClass().getResourceAsStream(file), type);
      p.prefetch();
    } catch (Exception e) {
    }
    return p;
  }

  public DisplayHost() {
    // Passing false keeps key events flowing to keyPressed and keyReleased.
    super(false);
    this.failDelay = 4000;
    this.stateStartTime = -1L;
    this.state = STATE_SHOW;

    this.level = 1;
    this.frameDelay = 80L;
    this.lastMoveTime = -1L;
    this.lastMoveTick = -1;

    this.timingWindow = 2500L;
    this.running = false;
    this.scoreDigits = new Sprite[6];
    this.paused = false;
    this.wasShown = false;
    this.hugoOnTop = false;
    this.sinking = false;
    this.keysDelegated = false;

    this.overlayX = new int[] { 0, FollowTheMonkey.screenWidth, FollowTheMonkey.screenWidth, 0 };
    this.overlayY = new int[] { 0, 0, FollowTheMonkey.screenHeight, FollowTheMonkey.screenHeight };
    this.pauseAllowed = false;

    setFullScreenMode(true);
    // loadSprites must come first, because it creates hugo and jumpController, which startGame
    // positions through resetRound.
    loadSprites();
    startGame();
    this.highscoreSound = loadPlayer("/res/sfx/highscore.wav", "audio/x-wav");
  }

  public int nextRandom()
  {
    // Masking with 0x3FF keeps the result in 0..1023, even when Math.abs returns a negative value
    // for Integer.MIN_VALUE. Callers scale it: n * 3 / 1024 gives 0..2 and n * 4 / 1024 gives
    // 0..3.
    return Math.abs(this.random.nextInt()) & 0x3FF;
  }

  public void loadSprites() {
    this.background = FollowTheMonkey.background;
    int x = 121;

    // Lays the digits out left to right from x = 121 with a one-pixel gap. All but the last are
    // hidden, so a score of 0 shows a single digit.
    for (int i = 0; i < this.scoreDigits.length; i++) {
      this.scoreDigits[i] = Sprites.getSprite("points.kspr").copy();
      this.scoreDigits[i].setPosition(x, 3);
      x += this.scoreDigits[i].getWidth() + 1;
      if (i < this.scoreDigits.length - 1) {
        this.scoreDigits[i].setVisible(false);
      }
    }
    this.pointsSprite = Sprites.getSprite("points.kspr").copy();
    // If a lookup throws, the remaining sprites stay null; paint checks quicksandSprite before
    // drawing it.
    try
    {
      this.filterSprite = Sprites.getSprite("filter.kspr");
      this.quicksandSprite = Sprites.getSprite("kviksand.kspr");
    }
    catch (Exception e)
    {
    }
    this.hugo = new HugoPlayer(this);
    this.jumpController = new JumpController(this);
  }

  // Builds a random path of directions between grid waypoints; retries on failure.
  private int[] buildSequence(int length)
  {
    try
    {
      int pos = 0;
      int step = 0;

      if (length < 1) {
        length = 1;
      }

      // Each segment needs at most 3 horizontal and 3 vertical steps, so length + 1 segments plus
      // three fixed entries fit in 8 * (length + 2).
      int[] seq = new int[8 * (length + 2)];

      // Waypoints sit on a 4x4 grid. Index 0 is fixed at column 3, row 0; indexes 1..length are
      // random; index length + 1 is (0, 0).
      int[] columns = new int[length + 3];
      int[] rows = new int[length + 3];

      seq[(pos++)] = 2;
      columns[0] = 3;
      rows[0] = 0;
      for (int i = 1; i < length + 1; i++)
      {
        if (i == 1) {
          // Keeping the first row in 1..3 means the first waypoint never equals the start at row
          // 0.
          columns[i] = (nextRandom() * 3 / 1024 + 1);
          rows[i] = (nextRandom() * 3 / 1024 + 1);
        } else {
          columns[i] = (nextRandom() * 4 / 1024);
          rows[i] = (nextRandom() * 4 / 1024);
        }
      }

      columns[(length + 1)] = 0;
      rows[(length + 1)] = 0;
      // Within each segment, all horizontal steps come before the vertical ones. Example with
      // length 1 and waypoint (1, 2): the start entry 2, then 3, 3, 2, 2 to reach the waypoint,
      // then 3, 1, 1 back to (0, 0), then the closing 1, 0. That gives sequenceLength 10.
      for (; step <= length; step++)
      {
        int horizontal = 0;
        int vertical = 2;
        int dx = columns[(step + 1)] - columns[step];
        int dy = rows[(step + 1)] - rows[step];

        if (dx < 0) {
          horizontal = 3;
        }
        if (dy < 0) {
          vertical = 1;
        }
        int absX = Math.abs(dx);
        int absY = Math.abs(dy);

        do
        {
          // If two consecutive waypoints are equal, the else branch still emits a horizontal step
          // and takes absX to -1. The loop then keeps writing until pos passes the array end, and
          // the catch below builds a fresh sequence.
          if ((absY > 0) && (absX == 0))
          {
            seq[(pos++)] = vertical;
            absY--;
          } else {
            seq[(pos++)] = horizontal;
            absX--;
          }
        }
        while ((absX != 0) || (absY != 0));
      }
      // Every sequence ends with these two entries; updatePlaying treats reaching index
      // sequenceLength - 2 as the win.
      seq[(pos++)] = 1;
      seq[(pos++)] = 0;
      this.sequenceLength = pos;

      return seq;
    } catch (Exception e) {
      return buildSequence(length);
    }
  }

  // Generates a new sequence that differs from the previous one.
  private void refreshSequence() {
    int i = 0;
    this.previousSequence = this.sequence;
    // level / 2 gives 0 for level 1, which buildSequence raises to 1, so levels 1 to 3 share a
    // length of 1.
    this.sequence = buildSequence(this.level / 2);
    if (this.previousSequence == null) {
      return;
    }
    // Sequences are compared only when their arrays are the same length, which happens only for
    // the same clamped length. A change such as level 3 to 4 (24 to 32 entries) accepts the new
    // sequence at once. The comparison covers the whole array.
    while (this.previousSequence.length == this.sequence.length)
    {
      for (; i < this.previousSequence.length; i++)
      {
        if (this.previousSequence[i] != this.sequence[i]) {
          return;
        }
      }
      this.sequence = buildSequence(this.level / 2);
      i = 0;
    }
  }

  /**
   * Starts a new show phase: picks a sequence for the current level and puts hugo and
   * jumpController back at their start cells.
   */
  private void resetRound()
  {
    this.stateStartTime = -1L;
    this.sequenceIndex = 0;

    this.introStep = 0;

    this.playerTurn = false;
    refreshSequence();

    this.state = STATE_SHOW;

    this.hugo.worldPosition = 2;
    this.hugo.laneIndex = 0;
    this.hugo.setFacing(2);

    this.jumpController.rowIndex = 3;
    this.jumpController.columnIndex = 0;
    this.jumpController.setSlot(2);
  }

  /**
   * Later layers cover earlier ones: background, then hugo and jumpController in the order
   * hugoOnTop chooses, then quicksand, score and the pause overlay.
   */
  public void paint(Graphics g)
  {
    DirectGraphics dg = DirectUtils.getDirectGraphics(g);
    g.drawImage(this.background, 0, 0, 0);
    // runLoop releases hugo and jumpController at the end of play, while the canvas may still be
    // shown, and restart makes them again.
    if (this.hugo == null) return;

    if (this.hugoOnTop)
    {
      this.jumpController.paint(g, dg);
      this.hugo.render(g, dg);
    }
    else {
      this.hugo.render(g, dg);
      this.jumpController.paint(g, dg);
    }

    if ((this.sinking) && (this.quicksandSprite != null))
    {
      this.quicksandSprite.draw(g, dg);
    }

    if ((this.state != STATE_OVER) && (this.state != STATE_SINK))
    {
      int place = 10;
      int points = this.score;
      // Works leftwards from the units digit, using digit = points % place / (place / 10). For
      // 305, the last three sprites get 5, 0 and 3 and are made visible, while 305 / 1000 = 0
      // leaves the rest hidden. Once shown, a sprite is not hidden here.
      for (int k = this.scoreDigits.length - 1; k >= 0; k--)
      {
        int digit = points % place / (place / 10);

        if (points / (place / 10) > 0) {
          this.scoreDigits[k].setVisible(true);
        }
        this.scoreDigits[k].setFrame(digit);
        this.scoreDigits[k].draw(g, dg);

        place *= 10;
      }

    }

    if ((this.paused) && (this.pauseAllowed)) {
      // DirectGraphics takes the colour as one ARGB int here, apart from g's current colour.
      dg.fillPolygon(this.overlayX, 0, this.overlayY, 0, this.overlayX.length, -2013265920);

      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
      g.setFont(font);
      // The title is drawn one pixel right and down in g's current colour, then in white at the
      // centre, which gives a shadow.
      g.drawString(Strings.getString("Pause"), 1 + (FollowTheMonkey.screenWidth - g.getFont().stringWidth(Strings.getString("Pause"))) / 2, 1 + (FollowTheMonkey.screenHeight - g.getFont().getHeight()) / 2, Graphics.LEFT | Graphics.TOP);

      g.setColor(255, 255, 255);

      g.drawString(Strings.getString("Pause"), (FollowTheMonkey.screenWidth - g.getFont().stringWidth(Strings.getString("Pause"))) / 2, (FollowTheMonkey.screenHeight - g.getFont().getHeight()) / 2, Graphics.LEFT | Graphics.TOP);

      int n = g.getFont().getHeight();
      // A white bar holds the soft-key labels in black: Quit on the left, matching the left soft
      // key that ends play, and Back right-aligned to x = 174.
      g.fillRect(0, getHeight() - n - 5, getWidth(), n + 5);
      g.setColor(0, 0, 0);
      g.drawString(Strings.getString("Quit"), 2, FollowTheMonkey.screenHeight - (n + 2), Graphics.LEFT | Graphics.TOP);

      g.drawString(Strings.getString("Back"), 174 - g.getFont().stringWidth(Strings.getString("Back")), FollowTheMonkey.screenHeight - (n + 2), Graphics.LEFT | Graphics.TOP);
    }

    if (!this.paused) {
      // Because tick stops while paused, all tick-based timing freezes too.
      tick += 1;
    }
  }

  /**
   * Serves both STATE_SHOW and STATE_PLAY. In order, it checks for a wrong move, the end of the
   * sequence, the next replay hop and the lead-in stages.
   */
  private void updatePlaying()
  {
    this.jumpController.update(tick);
    this.hugo.update(tick);

    // The value is discarded; the call only advances the generator, so later sequences depend on
    // how many frames were played.
    nextRandom();

    // Once hugo.startedAnim is false, his nextDirection must match the expected entry; a mismatch
    // ends the round.
    if ((this.playerTurn) && (!this.hugo.startedAnim) && (this.sequence[this.sequenceIndex] != this.hugo.nextDirection))
    {
      this.sinking = true;
      this.state = STATE_SINK;
      return;
    }

    // Reaching index sequenceLength - 2 wins the round and raises level by one. The catch also
    // covers a null highscoreSound.
    if ((this.sequenceIndex == this.sequenceLength - 2) && (!this.hugo.startedAnim) && (this.playerTurn))
    {
      this.hugo.startInstantMove(0);
      this.jumpController.startQuickHop(3);
      try {
        this.highscoreSound.stop();
        this.highscoreSound.start();
      }
      catch (Exception e) {
      }
      this.level += 1;
      this.celebrating = true;
      this.state = STATE_WIN;
      this.winTick = tick;
      return;
    }

    // During the replay, a hop starts each time jumpController is not pending; all sequenceLength
    // entries are hopped, including the closing pair.
    if ((this.sequenceIndex <= this.sequenceLength - 1) && (!this.playerTurn) && (!this.jumpController.pending))
    {
      this.jumpController.startHop(this.sequence[(this.sequenceIndex++)]);
    }
    else if ((!this.hugo.startedAnim) && (!this.jumpController.pending))
    {
      // Reached on idle frames after the replay and on every idle frame of the player's turn.
      // introStep rises each time, but the playerTurn guard resets sequenceIndex only once.
      this.state = STATE_PLAY;

      if (this.introStep == 0) {
        this.hugo.startMove(0, false);
      }
      if (this.introStep == 1)
      {
        this.hugo.startMove(2, false);

        if (this.jumpController.slot != 2) this.jumpController.startQuickHop(2);
        this.lastMoveTick = tick;
      }

      if (this.introStep > 1) {
        if (!this.playerTurn) this.sequenceIndex = 0;
        this.playerTurn = true;
      }
      this.introStep += 1;
    }

    if (this.state == STATE_PLAY) this.hugoOnTop = true;
    if (this.state == STATE_SHOW) this.hugoOnTop = false;
  }

  /**
   * After 15 ticks, the first call stamps stateStartTime. Later calls play celebration steps 0 to
   * 6, one whenever both actors are idle. Step 6 clears celebrating, so the next call restarts the
   * level.
   */
  private void updateWinning()
  {
    this.jumpController.update(tick);
    this.hugo.update(tick);

    if (tick - this.winTick >= 15)
    {
      if (this.stateStartTime == -1L) {
        this.stateStartTime = FollowTheMonkey.currentTime();
      }
      else if (!this.celebrating)
      {
        System.gc();
        restartLevel(tick);
      }
      else
      {
        if ((!this.jumpController.pending) && (!this.hugo.startedAnim))
        {
          if (this.celebrationStep == 0) this.jumpController.startHop(0);
          if (this.celebrationStep == 1) this.hugo.startMove(0, false);
          if (this.celebrationStep == 2) this.jumpController.startHop(0);
          if (this.celebrationStep == 3) this.hugo.startMove(0, false);
          if (this.celebrationStep == 4) this.jumpController.startQuickHop(2);
          if (this.celebrationStep == 5) this.hugo.startInstantMove(2);
          if (this.celebrationStep == 6) this.celebrating = false;
          this.celebrationStep += 1;
        }
      }
    }
  }

  /**
   * The game ends only while running is true.
   */
  private void updateIdle() {
    if (this.stateStartTime == -1L)
      this.stateStartTime = FollowTheMonkey.currentTime();
    else if ((FollowTheMonkey.currentTime() - this.stateStartTime > this.failDelay) && (this.running))
      this.state = STATE_OVER;
  }

  private void endRunning()
  {
    this.running = false;
  }

  /**
   * Resets level and score to their start values; used by the constructor and by restart.
   */
  public void startGame()
  {
    this.level = 1;
    this.score = 0;
    resetRound();
    this.paused = false;
  }

  private void resetState(int currentTick)
  {
    this.state = STATE_SHOW;
    this.loopStartTick = -1;

    this.lastMoveTime = -1L;
    this.lastMoveTick = -1;

    this.paused = false;
  }

  /**
   * Leaves level and score alone, since updatePlaying already raised level. Clearing
   * celebrationStep lets the next win start from step 0.
   */
  private void restartLevel(int currentTick)
  {
    this.state = STATE_SHOW;
    this.loopStartTick = -1;

    this.lastMoveTime = -1L;
    this.lastMoveTick = -1;

    this.hugo.worldPosition = 2;
    this.hugo.laneIndex = 0;

    this.jumpController.rowIndex = 3;
    this.jumpController.columnIndex = 0;

    this.celebrationStep = 0;
    resetRound();
  }

  public int getScore() {
    return this.score;
  }

  /**
   * Returns 0 when hugo's direction misses the expected entry; otherwise 50, plus a bonus within
   * timingWindow. Example: lastMoveTick 100 and tick 110 give l = 10 * 80 = 800, so the result is
   * 50 + 100 * 800 / (100 * 50) = 66.
   */
  public int getTimingPercent() {
    if (this.sequence[this.sequenceIndex] == this.hugo.nextDirection)
    {
      int i = 50;
      if (this.lastMoveTick != -1) {
        long l = (tick - this.lastMoveTick) * this.frameDelay;
        if (l > this.timingWindow) return i;
        return (int)(i + 100L * l / (this.lastMoveTick * i));
      }

      return i;
    }
    return 0;
  }

  public synchronized void keyPressed(int keyCode) {
    if (keyCode == -10) {
      return;
    }
    if (this.keysDelegated) {
      this.keyDelegate.keyPressed(keyCode);
      return;
    }
    // The right soft key pauses (when allowed and not sinking) or resumes. The left soft key while
    // paused sets STATE_OVER, which runLoop then acts on.
    if ((!this.paused) && (this.state != STATE_SINK) && (FollowTheMonkey.contains(keyCode, FollowTheMonkey.rightSoftKeys))) {
      if (this.pauseAllowed) this.paused = true;

    }
    else if ((this.paused) && (FollowTheMonkey.contains(keyCode, FollowTheMonkey.rightSoftKeys))) {
      this.paused = false;
    }
    else if ((this.paused) && (FollowTheMonkey.contains(keyCode, FollowTheMonkey.leftSoftKeys)))
    {
      this.state = STATE_OVER;
    }

    // Moves are accepted only in STATE_PLAY and while unpaused. Each accepted move advances
    // sequenceIndex by one.
    if ((this.state != STATE_PLAY) || (this.paused)) {
      return;
    }
    // Left and right keep worldPosition in 0..3 and down keeps laneIndex below 4. Up needs
    // laneIndex above 1, except at index sequenceLength - 3. Matching against the sequence happens
    // later, in updatePlaying.
    if ((FollowTheMonkey.contains(keyCode, FollowTheMonkey.moveLeftKeys)) && (!this.hugo.startedAnim) && (this.playerTurn) && (this.hugo.worldPosition > 0))
    {
      this.hugo.startMove(3, true);

      this.sequenceIndex += 1;

      this.lastMoveTime = System.currentTimeMillis();
      this.lastMoveTick = tick;
    }
    if ((FollowTheMonkey.contains(keyCode, FollowTheMonkey.moveRightKeys)) && (!this.hugo.startedAnim) && (this.playerTurn) && (this.hugo.worldPosition < 3))
    {
      this.hugo.startMove(0, true);

      this.sequenceIndex += 1;

      this.lastMoveTime = System.currentTimeMillis();
      this.lastMoveTick = tick;
    }
    if ((FollowTheMonkey.contains(keyCode, FollowTheMonkey.moveUpKeys)) && ((this.hugo.laneIndex > 1) || (this.sequenceIndex == this.sequenceLength - 3)) && (!this.hugo.startedAnim) && (this.playerTurn))
    {
      this.hugo.startMove(1, true);

      this.sequenceIndex += 1;

      this.lastMoveTime = System.currentTimeMillis();
      this.lastMoveTick = tick;
    }
    if ((FollowTheMonkey.contains(keyCode, FollowTheMonkey.moveDownKeys)) && (!this.hugo.startedAnim) && (this.playerTurn) && (this.hugo.laneIndex < 4))
    {
      this.hugo.startMove(2, true);

      this.sequenceIndex += 1;

      this.lastMoveTime = System.currentTimeMillis();
      this.lastMoveTick = tick;
    }
  }

  /**
   * Releases are ignored unless delegated.
   */
  public synchronized void keyReleased(int keyCode)
  {
    if (this.keysDelegated)
      this.keyDelegate.keyReleased(keyCode);
  }

  /**
   * Prepares another runLoop after the last one released hugo and jumpController. loadSprites
   * builds fresh ones, and clearing wasShown makes auto-pause wait until the canvas is seen again.
   */
  public void restart()
  {
    this.paused = false;

    this.hugo = new HugoPlayer(this);
    this.jumpController = new JumpController(this);

    this.sinking = false;
    System.gc();

    this.paused = false;
    tick = 0;

    loadSprites();
    startGame();

    this.paused = false;
    this.wasShown = false;
    repaint();
  }

  /**
   * Blocks its calling thread until running is cleared. It leaves hugo and jumpController null, so
   * restart must run before the next call.
   */
  public void runLoop() {
    this.running = true;
    resetState(tick);
    repaint();

    long startTime = System.currentTimeMillis();
    if (this.loopStartTick == -1) this.loopStartTick = tick;
    while (this.running)
    {
      // When the canvas stops being shown after being shown, the first right soft key is fed to
      // keyPressed, the same path a real press takes.
      if (System.currentTimeMillis() - startTime > 300L)
      {
        // Pause automatically when the canvas is hidden.
        if ((!isShown()) && (this.wasShown) && (!this.paused) && (this.pauseAllowed))
        {
          keyPressed(FollowTheMonkey.rightSoftKeys[0]);
          this.wasShown = false;
        }
        else if ((isShown()) && (!this.wasShown)) {
          this.wasShown = true;
        }
      }
      try
      {
        // Paused iterations still check for quit and repaint, just every 500 ms.
        if (!this.paused) Thread.sleep(this.frameDelay); else
          Thread.sleep(500L);
      }
      catch (Exception e)
      {
      }
      if (!this.paused)
      {
        if (System.currentTimeMillis() - startTime > 800L) this.pauseAllowed = true;
        switch (this.state)
        {
        case STATE_PLAY:
          updatePlaying();
          break;
        case STATE_SHOW:
          updatePlaying();
          break;
        case STATE_SINK:
          updateIdle();
          break;
        case STATE_WIN:
          updateWinning();
          break;
        case STATE_OVER:
          endRunning();
        }
      }
      // The quit key sets STATE_OVER while paused, and the switch is skipped while paused, so this
      // check is what ends the loop.
      if (this.state == STATE_OVER) endRunning();
      repaint();
    }
    // Flags are cleared first so the final paints show no pause overlay.
    this.running = false;
    this.paused = false;
    this.pauseAllowed = false;
    repaint();
    repaint();
    // paint reads hugo and jumpController, so the repaints are done before they are released.
    serviceRepaints();
    this.hugo = null;
    this.jumpController = null;
    System.gc();
    System.gc();
  }

  /**
   * Exposes the shared frame counter.
   */
  public int getTick()
  {
    return tick;
  }

  /**
   * While true, keyPressed and keyReleased forward keys to the delegate.
   */
  public void setKeyDelegated(boolean delegated) {
    this.keysDelegated = delegated;
  }

  /**
   * Must be set before delegation is switched on, or forwarding has no target.
   */
  public void setKeyDelegate(IntroCanvas delegate) {
    this.keyDelegate = delegate;
  }
}
