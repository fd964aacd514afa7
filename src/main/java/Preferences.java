import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Manages user preferences or any other key/value pair that needs to be saved.
 * Integers are stored with an extra checksum byte.
 */

public class Preferences {
 
 /**
  * This name differs from the high score store's name, so the two record stores stay separate.
  */
 public static String storeName = "FollowTheMonkey.7650";  
 
 // The vectors used to store the buffered records
 public static Vector keys = new Vector();
 public static Vector values = new Vector();
  
 private static boolean storeExists()
 {
  // listRecordStores returns null when this MIDlet suite has no stores at all.
  String[] storeNames = RecordStore.listRecordStores();  
  
  if (storeNames == null)
  {    
   return false; 
  }
  
  for (int i = 0; i < storeNames.length; i++)
  {
   if (storeName.equals(storeNames[i]))
   {
    return true;
   }
  }
  
  return false;
 }
  
 /**
  * Loads the preferences into vectors of records. The CRC checksum is not
  * checked here.
  * 
  * @return if successful
  */
 
 public static boolean load()
 {
   
  // The check stops openRecordStore with create=true from creating an empty store just to read it.
  if (!storeExists()) {
   return false; 
  }
  
  RecordStore s = null;

  try {        
   s = RecordStore.openRecordStore(storeName, true);
  
   int n = s.getNumRecords();     
    
   // Records come in pairs, with the key at the odd ID and the value at the next one. For example,
   // pair i=2 uses records 5 and 6. An odd trailing record is ignored.
   for (int i = 0; i < n >> 1; i++)
   {
     // The key is stored as raw bytes and turned back into a string with the platform default
     // encoding.
     String key = new String(s.getRecord(1 + (i << 1)));
     byte[] value = s.getRecord(1 + ((i << 1) + 1));
     putBytes(key, value);    
   }
  
   s.closeRecordStore();
   return true;
  } catch (Exception e) {
   try {
    s.closeRecordStore();
   } catch (Exception e2) {
   }
   return false;
  }
 }
  
 /**
  * Saves these changes to the record store.
  */
  
 public static void save()
 {
  RecordStore s = null;

  try {
   s = RecordStore.openRecordStore(storeName, true);
  } catch (Exception e) {
          System.out.println(e);
   return;
  }

  try {
   String key = "";
   byte[] value = null;
   int n = s.getNumRecords();
              
   // n counts records, not pairs. Existing pairs are overwritten in place in the order of the
   // in-memory list.
   for (int i = 0; i < n / 2; i++)
   {       
          key = (String)keys.elementAt(i);  
          value = (byte[])values.elementAt(i);
          
          s.setRecord(1 + (i<<1), key.getBytes(), 0, key.getBytes().length);
          s.setRecord(1 + ((i<<1) + 1), value, 0, value.length);
   }
      
   // Entries after the n / 2 stored pairs are new, and each is added as a new record pair.
   for (int i = 0; i < keys.size() - n / 2; i++)
   {
          key = (String)keys.elementAt(i + n / 2);  
          value = (byte[])values.elementAt(i + n / 2);
          
          s.addRecord(key.getBytes(), 0, key.getBytes().length);
          s.addRecord(value, 0, value.length);
   }
                       
   s.closeRecordStore();
      
  } catch (Exception e) {
   System.out.println(e);
   try {
    s.closeRecordStore();
   } catch (Exception e2) {
   }
  }
 }
 
 /**
  * Gets an array of bytes
  * 
  * @param s
  *            the key of the array of bytes
  * @return the array of bytes, or null if not found
  */
 
 public static byte[] getBytes(String s)
 {
  // Keys are lowercased both here and in putBytes, so lookups ignore case.
  s = s.toLowerCase();
  
  for (int i = 0; i < keys.size(); i++)
  {
   if (((String)keys.elementAt(i)).equals(s))
   {
    return (byte[])values.elementAt(i);
   }
  }
  
  return null;   
 }
  
 /**
  * Gets a string
  * 
  * @param s
  *            the key of the string
  * @return the string
  */
 
 public static String getString(String s)
 {
  byte[] buf = getBytes(s);
  
  if (buf != null)
  {
   return new String(buf);
  }
  else
  {
   return null;
  }
 }
 
 /**
  * Gets an integer
  * 
  * @param s
  *            the key of the integer
  * @return the integer
  */
 
 public static int getInt(String s)
 {
  byte[] buf = getBytes(s);
  
  if (buf != null)
  {
   // These lines turn each signed byte into 0..255, for example -1 becomes 255.
   int a = buf[0] < 0 ? buf[0] + 256 : buf[0];
   int b = buf[1] < 0 ? buf[1] + 256 : buf[1];
   int c = buf[2] < 0 ? buf[2] + 256 : buf[2];
   int d = buf[3] < 0 ? buf[3] + 256 : buf[3];
   
   // The checksum adds a per-byte constant minus the byte's low nibble. For v=1 it is
   // 15+64+32+14=125.
   int crc = (15 - (a & 0xF)) + (64 - (b & 0xF)) + (32 - (c & 0xF)) + (15 - (d & 0xF));
   int storedCrc = buf[4] < 0 ? buf[4] + 256 : buf[4];
   
   // A checksum mismatch makes the value read as 0, just like a missing key.
   if (crc != storedCrc)
   {
    System.out.println("CRC-fail in variable '" + s + "'");
    return 0;
   }
      
   // The bytes are big-endian, so 00 00 01 02 gives 258.
   return (a << 24) + (b << 16) + (c << 8) + d;
  }

  else
  {
   return 0;
  }
 }
 
 /**
  * Saves a string
  * 
  * @param s
  *            the key of the saved string
  * @param v
  *            the value of the string
  */
 
 public static void putString(String s, String v)
 {
  putBytes(s, v.getBytes());
 }

 /**
  * Saves an integer
  * 
  * @param s
  *            the key of the saved integer
  * @param v
  *            the value of the integer
  */
 
 public static void putInt(String s, int v)
 {
  int a = (v >> 24) & 0xFF;
  int b = (v >> 16) & 0xFF;
  int c = (v >> 8) & 0xFF;
  int d = (v) & 0xFF;
  
  int crc = (15 - (a & 0xF)) + (64 - (b & 0xF)) + (32 - (c & 0xF)) + (15 - (d & 0xF));
  
  byte[] buf = new byte[5];
  
  buf[0] = (byte)(a);
  buf[1] = (byte)(b);
  buf[2] = (byte)(c);
  buf[3] = (byte)(d);   
  // The checksum is between 62 and 126, so it always fits in the single byte.
  buf[4] = (byte)(crc & 0xFF);
  
  putBytes(s, buf);
 }
 
 /**
  * Saves an array of bytes
  * 
  * @param s
  *            the key of the array of bytes
  * @param buf
  *            the array of bytes
  */
 
 public static void putBytes(String s, byte[] buf)
 {
  // Putting an existing key replaces its value in place and keeps its position, and so its record
  // pair.
  s = s.toLowerCase();
    
  for (int i = 0; i < keys.size(); i++)
  {
   if (((String)keys.elementAt(i)).equals(s))
   {
    values.setElementAt(buf, i);
    return;
   }
  }
     
  keys.addElement(s);
  values.addElement(buf);
 }
}
