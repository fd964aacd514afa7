import javax.microedition.rms.RecordStore;

/**
 * Storing and loading of highscores
 */

public class Highscores {
  
  /**
   * Each of the nine entries is saved as a 13-byte record, with 8 name bytes followed by 5 digit
   * bytes.
   */
  public String storeName = "FollowTheMonkey7560";
  
  /**
   * The names of the high scores
   */
  
  public static String[] names = new String[] {
          Strings.getString("MenuHighScoreElement1"),
          Strings.getString("MenuHighScoreElement2"),
          Strings.getString("MenuHighScoreElement3"),
          Strings.getString("MenuHighScoreElement4"),
          Strings.getString("MenuHighScoreElement5"),
          Strings.getString("MenuHighScoreElement6"),
          Strings.getString("MenuHighScoreElement7"),
          Strings.getString("MenuHighScoreElement8"),
          Strings.getString("MenuHighScoreElement9") };

  /**
   * The values of the scores
   */
  
  public static String[] scores = new String[] { "9000", "8000", "7000", "6000", "5000", "4000", "3000", "2000", "1000" };
 
  /**
   * The score that qualified
   */
  
  public int score;

  /**
   * Constructs a new highscores handle
   */
  
  public Highscores() {
   load();
  }

  /**
   * Loads the highscores. Each record holds up to 8 name characters followed
   * by the 5 decimal digits of the score.
   *
   * @return if the loading was successful
   */
  
  private boolean load() {
                
    RecordStore s = null;
    
    try {
            s = RecordStore.openRecordStore(storeName, false);
    } catch (Exception e) {
            return false;
    }
    
    int n = 0;
    
    try {
            n = s.getNumRecords();
    } catch (Exception e) {
            return false;
    }
    
    byte[] buf = new byte[13];
    
    // A store that does not hold exactly 9 records is ignored, and the built-in defaults stay in
    // place.
    if (n == 9)
    {
      try {         
        for (int i = 0; i < n; i++) {
          s.getRecord(i + 1, buf, 0);
              
          names[i] = "";
          
          for (int j = 0; j < 8; j++)
          {
            // Bytes below 31 are skipped, which drops the zero padding after short names.
            if (buf[j] >= 31) {
              names[i] += (char)buf[j];
            }
          }
                        
          // Each byte holds one digit 0..9, so the bytes 0,1,2,3,4 join to the text "01234", which
          // parses to 1234.
          scores[i] = "" + Integer.parseInt("" + buf[8] + buf[9] + buf[10] + buf[11] + buf[12]);          
        }
      } catch (Exception e2) {
        try {
          s.closeRecordStore();
        } catch (Exception e) {
        }
        return false;
      }
    }
    
    try {
      s.closeRecordStore();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Saves the high scores to the record store
   *
   * @return if the saving was successful
   */
  
  public boolean save() {
    try {
      // Deleting the store first means it is rebuilt from scratch, so the record count below is
      // always 0 when the delete succeeds.
      RecordStore.deleteRecordStore(storeName);
    } catch (Exception e) {
    };
    
    RecordStore s = null;

    try {
      s = RecordStore.openRecordStore(storeName, true);
    } catch (Exception e) {
      return false;
    }

        // New arrays are zero-filled, so names shorter than 8 characters are padded with bytes
        // that load() skips.
        byte[][] buf = new byte[scores.length][13];

        for (int i = 0; i < scores.length; i++) {
           int score = Integer.parseInt(Highscores.scores[i]);

           for (int j = 0; j < names[i].length(); j++) {
             // Only the low byte of each character is stored. A name longer than 8 characters
             // would overrun into the digit bytes at index 8.
             buf[i][j] = (byte)names[i].charAt(j);
           }

           int r = score;

           // The score is split into five decimal digits. 12345 gives 1,2,3,4,5. Scores of 100000
           // or more would put a value above 9 in the first byte.
           buf[i][8] = (byte)(r / 10000);
           r = r % 10000;
           buf[i][9] = (byte)(r / 1000);
           r = r % 1000;
           buf[i][10] = (byte)(r / 100);
           r = r % 100;
           buf[i][11] = (byte)(r / 10);
           r = r % 10;
           buf[i][12] = (byte)r;
        }
    
    try {
      int n = s.getNumRecords();
      
      if (n != 0) {
        for (int i = 0; i < buf.length; i++) {
          s.setRecord(i + 1, buf[i], 0, buf[i].length);
        }
      }
      
      else {
        for (int i = 0; i < buf.length; i++) {
          s.addRecord(buf[i], 0, buf[i].length);
        }
      }      
    } catch (Exception e1) {
      try {
        s.closeRecordStore();
      } catch (Exception e) {
      }
      return false;
    }
    
    try {
      s.closeRecordStore();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Returns true if score qualifies for a place on the high score list
   * 
   * @param score the score
   * @return true if the score qualifies
   */

  public boolean qualifies(int score) {
    
    if (score >= Integer.parseInt(scores[scores.length - 1])) {
      return true;
    } else
      return false;
  }

  /**
   * Adds a new high score value, replacing the last entry. Everything is
   * rearranged in order.
   * 
   * @param name
   *            the name of the player
   * @param score
   *            the score achieved by the player
   */

  public void addEntry(String name, int score) {
    // The new entry overwrites the last place, so the caller must check qualifies() first.
    scores[scores.length - 1] = String.valueOf(score);
    names[scores.length - 1] = String.valueOf(name);

    // Scores are sorted in descending order, with names moved along with them. Ties keep their
    // earlier order only when no swap happens between them.
    for (int i = 0; i < scores.length; i++) {
      for (int j = i + 1; j < scores.length; j++) {
        if (Integer.parseInt(scores[i]) < Integer.parseInt(scores[j])) {
          String temp = scores[i];
          scores[i] = scores[j];
          scores[j] = temp;
          temp = names[i];
          names[i] = names[j];
          names[j] = temp;
        }
      }
    }
  }
}
