import java.io.File;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside MicroEmulator, headless, with its record store in memory: the game is
 * started there as a player starts it, and the test class is loaded by the game's own class
 * loader, so that it reaches the running game. Each test class gets a JVM of its own (pom.xml).
 */
public class InEmulator extends BlockJUnit4ClassRunner {

  public InEmulator(Class<?> test) throws InitializationError {
    super(load(test));
  }

  private static Class<?> load(Class<?> test) throws InitializationError {
    try {
      // A 176 by 208 screen; the MIDlet is FollowTheMonkey, loaded from the compiled test classes.
      Headless.main(new String[] { "--resizableDevice", "176", "208", "--appclasspath",
          new File("target/test-classes").getAbsolutePath(), "FollowTheMonkey" });
      // Up to 200 × 50 ms = 10 s for the MIDlet to start; if it does not, the next line throws and
      // the exception becomes an InitializationError.
      for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) {
        Thread.sleep(50);
      }
      MIDletClassLoader loader =
          (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
      // The test classes share JUnit's and the emulator's own classes with this runner.
      loader.disableClassPreporcessing(Test.class);
      loader.disableClassPreporcessing(RunWith.class);
      loader.disableClassPreporcessing(Assert.class);
      loader.disableClassPreporcessing(MIDletBridge.class);
      return loader.loadClass(test.getName());
    } catch (Exception e) {
      throw new InitializationError(e);
    }
  }
}
