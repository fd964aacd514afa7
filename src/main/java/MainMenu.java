/*
 * Builds the game's main menu as an implicit list and routes every command from the menu and its
 * sub-screens. Choosing an entry switches the display to the high-score canvas or to the
 * instructions, about or options screen. The three Form and List screens come back here through
 * their Back commands, and the options screen also saves the sound preference on the way back.
 * Starting the game only sets a flag, which a separate thread picks up by blocking in
 * waitForStart.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class MainMenu extends List implements CommandListener {
	public MIDlet midlet;
	public Displayable highscores;
	public Command acceptCommand;
	public Form instructionsForm;
	public Form aboutForm;
	public List optionsList;
	public boolean soundFlags[] = new boolean[] { true };
	public boolean startRequested = false;

	public void commandAction(Command c, Displayable d) {
		if (d == this) {
			int selected = getSelectedIndex();
			// Indices follow the append order in the constructor: Start, Highscore, Instructions,
			// About, Options, Exit.
			if (selected == 0) {
				// Start game
				System.gc();
				startRequested = true;
			}
			if (selected == 1) {
				// highscores is set only by createHighscores, which must be called before this
				// entry is chosen.
				Display.getDisplay(midlet).setCurrent(highscores);
				return;
			}
			if (selected == 2) {
				Display.getDisplay(midlet).setCurrent(
					   instructionsForm);
				return;
			}
			if (selected == 3) {
				Display.getDisplay(midlet).setCurrent(aboutForm);
				return;
			}
			if (selected == 4) {
				Display.getDisplay(midlet).setCurrent(optionsList);
				return;
			}
			if (selected == 5) {
				// Exit
				Display.getDisplay(midlet).setCurrent(null);
				FollowTheMonkey.instance.destroyApp(true);
				return;
			}
		} else {
			if (d == highscores) {
				Display.getDisplay(midlet).setCurrent(this);
				return;
			}
			if (d == instructionsForm) {
				Display.getDisplay(midlet).setCurrent(this);
				return;
			}
			if (d == aboutForm) {
				Display.getDisplay(midlet).setCurrent(this);
				return;
			}
			if (d == optionsList) {
				optionsList.getSelectedFlags(soundFlags);
				// A sound preference of 0 means sounds on and -1 means off; the constructor reads
				// it back the same way.
				if (soundFlags[0]) {
					Preferences.putInt("sounds", 0);
				} else {
					Preferences.putInt("sounds", -1);
				}
				Preferences.save();
				Display.getDisplay(midlet).setCurrent(this);
				return;
			}
		}
	}

	public void waitForStart() {
		// The flag is cleared first, so a Start chosen before this call is ignored; the loop polls
		// every 50 ms and must run on a thread other than the one that calls commandAction, or the
		// flag is never set.
		startRequested = false;
		while (!startRequested) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
		}
	}

	public MainMenu() {
		super(Strings.getString("GameName"), List.IMPLICIT);
		midlet = FollowTheMonkey.instance;
		acceptCommand = new Command(Strings.getString("Accept"), Command.SCREEN, 1);
		append(Strings.getString("Start"), null);
		append(Strings.getString("Highscore"), null);
		append(Strings.getString("Instructions_menu"), null);
		append(Strings.getString("About_menu"), null);
		append(Strings.getString("Options"), null);
		append(Strings.getString("Exit"), null);
		addCommand(acceptCommand);
		aboutForm = new Form(Strings.getString("About_menu"));
		aboutForm.append(Strings.getString("About"));
		aboutForm.addCommand(new Command(Strings.getString("Back"),
			   Command.BACK, 1));
		aboutForm.setCommandListener(this);
		optionsList = new List(Strings.getString("Options"), List.MULTIPLE);
		optionsList.append(Strings.getString("Sounds"), null);
		if (Preferences.getInt("sounds") == 0) {
			optionsList.setSelectedFlags(new boolean[] { true });
		} else {
			optionsList.setSelectedFlags(new boolean[1]);
		}
		optionsList.addCommand(new Command(Strings.getString("Back"),
			   Command.BACK, 1));
		optionsList.setCommandListener(this);
		instructionsForm = createInstructions();
		setCommandListener(this);
	}

	public void createHighscores() {
		highscores = new HighscoreCanvas(this);
	}

	private Form createInstructions() {
		Form instructions =
			   new Form(Strings.getString("Instructions_menu"));
		instructions.append(Strings.getString("Instructions"));
		instructions.addCommand(new Command(Strings.getString("Back"),
			   Command.BACK, 1));
		instructions.setCommandListener(this);
		return instructions;
	}
}
