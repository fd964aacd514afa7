import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Main class for FollowTheMonkey. This creates all the other objects and functions as the central point of the application
 */

public class FollowTheMonkey extends MIDlet implements Runnable, CommandListener {

  /**
   * Assigned in the constructor before the intro sprites load, so code running during that load
   * can reach this MIDlet through it.
   */
  public static FollowTheMonkey instance;
  
  // An instance of the class responsible for loading sprites
  public Sprites spriteLoader;

  // The canvas used in the intro of the game
  public IntroCanvas introCanvas;
  // The canvas used in the menus
  public MainMenu menuCanvas;
  // The canvas used for game play and the instructions 
  public DisplayHost gameCanvas;

  // The main thread of the application
  public Thread thread;

  // The background image of the game
  public static Image background;
    
  // Bounds of the screen: width and height
  public static final int screenWidth = 176;
  public static final int screenHeight = 208;

  // An instance of the class responsible for loading and saving the highscores
  public Highscores highscores;  

  // Name entered when prompted while winning
  public volatile boolean nameEntered = false;

  // The Sounds option as chosen in the menu's options
  public static boolean soundsEnabled;

  // If another user input is needed after a specified action
  public static boolean waitForInput;

  // Command responsible for getting new highscore name
  public Command acceptCommand;

  /**
   * Seeded from the clock, so each run produces a different sequence.
   */
  public Random rnd = new Random(System.currentTimeMillis());

  /**
   * Mapping of device keys to controls of actions
   */

  public static int[] moveLeftKeys = { '4', -3 };

  public static int[] moveRightKeys = { '6', -4 };

  public static int[] moveUpKeys = { '2', -1 };

  public static int[] moveDownKeys = { '8', -2 };

  public static int[] fireKeys = { '5', -5 };

  /**
   * The soft keys react only to the negative key codes and have no digit key.
   */
  public static int[] leftSoftKeys = { -6 };
  public static int[] rightSoftKeys = { -7 };

  /**
   * Checks array for a value
   *
   * @param id
   *          value to look for in the array
   * @param keys
   *          the array
   * @return true if the array contains the value one or more times.
   */

  public static boolean contains(int id, int[] keys) {
    // A linear scan is enough because every key array holds one or two entries.
    for (int i = 0; i < keys.length; i++) {
      if (keys[i] == id)
        return true;
    }
    return false;
  }

  /**
   * The current system time
   *
   * @return the current time in milliseconds
   */
  
  public static long currentTime() {
    return System.currentTimeMillis();
  }
 
  public boolean running = true;
  
  /**
   * Called automatically by the system prior to normal termination
   *
   * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
   */
  
  public void destroyApp(boolean unconditional) {
   // Cleanup
   Display.getDisplay(this).setCurrent(null);
   // notifyDestroyed is called even when unconditional is false, so the MIDlet never refuses to be
   // destroyed.
   notifyDestroyed();
  }
  
  /**
   * Called when the midlet is paused
   *
   * @see javax.microedition.midlet.MIDlet#pauseApp()
   */
  
  public void pauseApp() {
    notifyPaused();
  }

  /**
   * Loads the language, preferences, highscores and intro sprites, and starts
   * the main thread
   */
  
  public FollowTheMonkey() {
    // The language has to be loaded first, because the static names array in Highscores reads
    // Strings as soon as that class initialises.
    Strings.loadLanguage();
    Preferences.load();

    highscores = new Highscores();

    // Set before loading sprites and before the thread starts, so either of them can use the
    // instance.
    instance = this;
    Sprites.loadSprites(0, 0);

    try {
      // If the background fails to load, the exception is swallowed and background stays null,
      // which drawing code has to allow for.
      background = Image.createImage("/res/baggrund.png");
    } catch (Exception e) {
    }
    
    introCanvas = new IntroCanvas(true);
    
    // The game loop runs on its own thread so the constructor and startApp can return to the
    // system without waiting.
    thread = new Thread(this);
    thread.start();
  }
  
  public static int getZero()
  {
   return 0;
  }

  /**
   * Called when the midlet is started
   *
   * @see javax.microedition.midlet.MIDlet#startApp()
   */
  public void startApp() {
    Display.getDisplay(this).setCurrent(introCanvas);
  }

  /**
   * The game loop
   */
  
  public void run() { 
    
    // showText is passed true here, and run only moves on to the game sprites after it returns.
    introCanvas.showText(Strings.getString("IntroBubbleText"), true);
    
    // The intro sprites are released and collected before the game set is loaded, so both sets are
    // never in memory together.
    introCanvas.releaseSprites();
    System.gc();
    Sprites.loadSprites(1, 0);

    gameCanvas = new DisplayHost();
    menuCanvas = new MainMenu();

    while (true) {
      
      // Begin main menu
      System.gc();
      // The high score list is rebuilt on every pass, so scores saved at the end of the previous
      // game appear in the menu.
      menuCanvas.createHighscores();
      gameCanvas.restart();
      introCanvas.repaint();
      
      Display.getDisplay(this).setCurrent(menuCanvas);
      // This blocks until the menu finishes, and the game starts only after that.
      menuCanvas.waitForStart();
      System.gc();
      System.gc();
      
      // The menu's first sound flag is copied into the static soundsEnabled field before the
      // game starts.
      soundsEnabled = menuCanvas.soundFlags[0];
      
      waitForInput = false;                   

      // Begin game
      Display.getDisplay(this).setCurrent(gameCanvas);
      
      // runLoop() runs the whole game and returns only once play has ended, and the flags are then
      // cleared for the next round.
      gameCanvas.runLoop();
      gameCanvas.running = false;

      gameCanvas.serviceRepaints();

      int score = gameCanvas.getScore();

      gameCanvas.serviceRepaints();
      
      System.gc();
      System.gc();

      introCanvas.reset();
      Display.getDisplay(this).setCurrent(introCanvas);

      // Check if the score qualifies for a place on the high scores list
      if (highscores.qualifies(score)) {
        introCanvas.showText(Strings.getString("HighscoreWonBubbleText"), false);
        
        Form form = new Form(Strings.getString("Highscore"));
        // The name is limited to 8 characters, which matches the 8 name bytes in each high score
        // record.
        TextField t = new TextField(Strings.getString("EnterName"),"",8,TextField.ANY);
        form.append(t);
        Display.getDisplay(this).setCurrent(form);
        form.setCommandListener(this);
        // Any command on this form sets nameEntered through commandAction.
        acceptCommand = new Command(Strings.getString("Accept"), Command.SCREEN, 0);
        form.addCommand(acceptCommand);
        nameEntered = false;
        // This is a busy wait on a field that the UI thread sets, and nothing else stops the loop.
        while (!nameEntered) {
         // Wait for input
        }
        Form form2 = new Form(Strings.getString("Highscore"));
        form2.append(Strings.getString("PleaseWait"));
        
        Display.getDisplay(this).setCurrent(form2);
        
        // Saving happens after the wait screen is shown, because writing the record store can be
        // slow.
        highscores.addEntry(t.getString(), score);
        highscores.save();  
      }
      
      else
      {
        introCanvas.showText(Strings.getString("HighscoreLostBubbleText"), false);
        // When the score does not qualify, the loop goes straight back to the menu with no further
        // input.
        introCanvas.reset();
      }
    }
  }
  
  /**
   * @return a font
   */
  
  public static Font getSmallFont() {
    return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  }

  /**
   * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
   *      javax.microedition.lcdui.Displayable)
   */
  
  public void commandAction(Command c, Displayable d) {
    // Every command sets the flag, whichever command or screen it came from.
    nameEntered = true;
  }

}
