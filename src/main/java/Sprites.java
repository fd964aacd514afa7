import com.nokia.mid.sound.Sound;

import java.io.InputStream;

/**
 * Loads sprites from packed resource files. Each sprite has an 8 byte header
 * followed, for each frame, by a palette and 8 bit palette indexes that are
 * converted to 16 bit ARGB 4444 pixels. Also loads and plays sounds.
 */

public class Sprites {

  /**
   * The alpha value of the transparent palette entry
   */
  
  public static int transparentAlpha;

  /**
   * The alpha value of all other palette entries
   */
  
  public static int opaqueAlpha = 15;

  
  private static final int unsigned(byte b) {
    if (b < 0) {
      return (b + 256);
    }
    return b;
  }
  
  /**
   * The list of sprite files
   */

  public static String[][] spriteFileNames = {
            {
                    "kiloosplash.kspr",
                    "itesplash.kspr",
                    "introBlink.kspr",
                    "introBank.kspr",
                    "introHugo.kspr",
                    "introBubble.kspr",
                    "introArrow.kspr",
                    "baggrund.kspr"
            },
            {
                    "hugo-hop-b-f.kspr",
                    "hugo-hop-f-b.kspr",
                    "hugo-hop-v-h.kspr",
                    "hugo-vend-b-v.kspr",
                    "hugo-vend-f-v.kspr",
                    "hugo-vend-h-b.kspr",
                    "jp-hop-b-f.kspr",
                    "jp-hop-f-b.kspr",
                    "jp-hop-v-h.kspr",
                    "jp-vend-b-h.kspr",
                    "jp-vend-f-h.kspr",
                    "jp-vend-v-b.kspr",
                    "jp-vend-v-f.kspr",
                    "kviksand.kspr",
                    "points.kspr",
                    "filter.kspr"
            }
  };

  /**
   * The names of loaded sprites
   */
  
  public static String[] currentNames;

  /**
   * All loaded sprites
   */

  public static Sprite[] sprites;

  /**
   * Loads a set of sprites
   *
   * @param phase
   *            id of the set
   * @param levelPack
   *            number of extra sprites to read after the named ones
   */

  public static void loadSprites(int phase, int levelPack) {
    sprites = null;
    System.gc();
    currentNames = spriteFileNames[phase];
    // levelPack adds unnamed slots after the named sprites, and getSprite cannot reach them by
    // name.
    sprites = new Sprite[currentNames.length + levelPack];
    String[] spritesFiles = {"/res/intro.dat", "/res/game.dat"};
    InputStream is = null;
    
    try {     
            // Phase selects both the resource file and the name list, so the two must list sprites
            // in the same order.
            is = "".getClass().getResourceAsStream(spritesFiles[phase]);
                        
            int n = sprites.length;
            
            byte[] buf = new byte[8];
            
            Sprite s = null;
  
            for (int i = 0; i < n; i++) {
              // This assumes the 8-byte header is read in full by one read call.
              is.read(buf);

              int type = (unsigned(buf[3]));
              
              // Any type other than 16 reads nothing more, and the slot gets the previous sprite
              // object again, or null if there was none.
              if (type == 16) {
                int quantity = unsigned(buf[2]);
                // Width and height are big-endian 16-bit values, so the bytes 0x00 0x20 give 32.
                int width = (unsigned(buf[4]) << 8) + unsigned(buf[5]);
                int height = (unsigned(buf[6]) << 8) + unsigned(buf[7]);
                s = new Sprite();
                s.frames = new short[quantity][];
                s.width = width;
                s.height = height;
                s.frameCount = quantity;
                int currentFrame = 0;
                for (int e = 0; e < quantity; e++) {                  
                // A palette size byte of 0 makes an empty palette, and any pixel then fails the
                // lookup below.
                int size = unsigned((byte) is.read()); // colors
                // The transparent index is a 16-bit big-endian value. A value outside the palette
                // means no entry is transparent.
                int transIndex = (unsigned((byte) is.read()) << 8) + unsigned((byte) is.read());
                int b = 0;
                int c = 0;
                byte[] bs = new byte[size * 3];
                int[] cs = new int[size];
                // read may return fewer bytes than asked for, so the loop repeats until the
                // palette is full. At end of stream -1 is added once before the loop stops.
                do {
                  c += (b = is.read(bs, c, bs.length - c));
                } while (b != -1 && c < bs.length);
                for (int q = 0; q < bs.length / 3; q++) {
                  // Each 8-bit channel keeps only its top nibble, so 0xF0 becomes 15 in the 4444
                  // format.
                  int r = (unsigned(bs[q * 3])) >> 4;
                  int g = (unsigned(bs[q * 3 + 1])) >> 4;
                  int b2 = (unsigned(bs[q * 3 + 2])) >> 4;
                  if (q == transIndex)
                  {
                    // The layout is red in the low nibble, then green, blue and alpha in the top
                    // nibble.
                    cs[q] = r + (g << 4) + (b2 << 8) + (transparentAlpha << 12);
                  }
                  else
                  {
                    cs[q] = r + (g << 4) + (b2 << 8) + (opaqueAlpha << 12);
                  }
                }
                s.frames[currentFrame] = new short[width * height];
                byte[] pixels = new byte[width * height];
                int m = 0;
                c = 0;
                do {
                  c += (m = is.read(pixels, c, pixels.length - c));
                } while (m != -1 && c < pixels.length);
                for (c = 0; c < pixels.length; c++) {
                  // The index byte is read unsigned, so palettes of up to 256 colours work.
                  int pos = unsigned(pixels[c]);
                  s.frames[currentFrame][c] = (short) cs[pos];
                }
                currentFrame++;
                }
              }
              sprites[i] = s;
          }   
  
          is.close();      
    } catch (Exception e) {
      System.out.println("error ");
      e.printStackTrace();
      try {
        is.close();
      } catch (Exception e2) {
      }
  }
}

  /**
   * Gets a registered sprite
   *
   * @param name
   *            the name of the sprite
   * @return the sprite
   */

  public static Sprite getSprite(String name) {
    int i = 0;

    // Only named slots are searched, and the first name that matches is returned.
    while (i < currentNames.length && !name.equals(currentNames[i])) {
      i++;
    }

    if (i < currentNames.length)
      return sprites[i];
    else {
      System.out.println(name + " not found.");
    }
    return null;
  }

  public static void playSound(Sound s) {

   // A stored value of 0, including a missing or corrupted "sounds" preference, means sound is on.
   if (Preferences.getInt("sounds") == 0) {
    try {
     // Any playback failure is ignored so that sound never interrupts the game.
     s.play(1);
    } catch (Exception e) {
    }
   }
  }

  public static Sound loadSound(String name, int length) {
   try {
    InputStream is = "".getClass().getResourceAsStream(name);
    // The caller has to give the exact resource length, and one read is expected to fill the
    // buffer.
    byte[] soundData = new byte[length];
    is.read(soundData);
    is.close();
    // The value 5 is given both to the constructor and to init for the same data.
    Sound sound = new Sound(soundData, 5);
    sound.init(soundData, 5);
    return sound;
   } catch (Exception e) {
          System.out.println("error: " + name);
   }
   return null;
  }
}
