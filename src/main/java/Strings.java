import java.io.DataInputStream;
import java.util.Vector;

/**
 * Used to manage language
 */

public class Strings {  
  public static Vector keys = new Vector();
  public static Vector values = new Vector();
  
  /**
   * Loads a language
   */
  public static void loadLanguage()
  {   
    try {
      String languageURL = "/res/language.txt";
      
      // The stream is read as raw bytes, and each UTF-16LE character is put together from two of
      // them below.
      DataInputStream is = new DataInputStream(languageURL.getClass().getResourceAsStream(languageURL));
 
      // The file must begin with a little-endian UTF-16 byte order mark
    
      int c = is.readUnsignedShort();
      
      String nextLine = "";

      // 65534 is 0xFFFE, which is how a big-endian readUnsignedShort sees the little-endian BOM
      // bytes FF FE.
      if (c != 65534)
      {
        System.out.println("Not a valid UNICODE file.");
        is.close();
        return;
      }
             
      boolean cr = false;
      
      // Low byte of the character being read, -1 if none is pending
      int previous = -1;
      boolean escape = false;
        
      while (!cr)
      {
        int current = 0;
        String buffer = null;

        try {
          // The end of the stream raises an exception here, which flushes the pending line and
          // ends the loop, so the last line does not need a trailing CR.
          current = is.readUnsignedByte();
        }
        catch (Exception e) {
          buffer = nextLine;
          cr = true;
        }
          
        if (current != -1) {
          if (previous != -1) {
         
            // In little-endian order the first byte is the low half, so bytes 0x41 0x00 make 'A'.
            char character = (char) (previous + (current << 8));
            
            // A CR ends the line, and the LF that follows it is skipped in the branch below.
            if (character == '\r')
            {
              buffer = nextLine;
             
              nextLine = new String();
            }
            else 
            if (character == '\\' && !escape)
            {
              escape = true;
            }
            else
            if (character != '\n')
            {
            // Inside an escape, only \n and \\ produce output, and any other escaped character is
            // dropped.
            if (escape) {
              
              if (character == 'n') {
                nextLine = nextLine + '\n';
              } else if (character == '\\') {
                nextLine = nextLine + '\\';
              }
              
              escape = false;
            } else {
              nextLine = nextLine + character;
            }
            }
            
            previous = -1;
          }         
          else previous = current;
        }
        else {
          cr = true;
        }
         
        if (buffer != null)
        {
          String line = buffer.trim();
            
          if (!line.equals("")) {
            // Each line must look like key = "value". If a non-blank line has no '=', substring
            // throws and the rest of the file is abandoned.
            String key = line.substring(0, line.indexOf("=")).trim();
            String value = line.substring(line.indexOf("=") + 1, line.length()).trim();

            // This strips the first and last characters of the value, which are expected to be the
            // surrounding quotes.
            value = value.substring(1, value.length() - 1);
            keys.addElement(key);
            values.addElement(value);
          }
        }
      }
      is.close();
    } catch (Exception e) {
      System.out.println(e);
    }
  }
  
  /**
   * Gets a string from current language
   *
   * @param s the key of the string
   * @return the value
   */
  
  public static String getString(String s)
  {
    int n = keys.size();
    
    for (int i = 0; i < n; i++)
    {
      // Matching is case-sensitive. When a key is repeated, the first value loaded wins.
      if (((String)keys.elementAt(i)).equals(s))
      {
        return (String)values.elementAt(i);
      }
    }
    
    // An unknown key returns null, and callers pass that on unchanged.
    return null;
  }
  
  /**
   * Converts a string value into an integer
   * 
   * @param s the key of the value
   * @return the integer value found
   */
  
  public static int getInt(String s)
  {
    String v = getString(s);
    try {
      return Integer.parseInt(v);
    } catch (Exception e) {
      // A missing or non-numeric value gives 0.
      return 0;
    }
  }
}
