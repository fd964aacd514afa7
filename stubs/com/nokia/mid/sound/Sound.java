/*
 * Stand-in for the Nokia UI API (com.nokia.mid.sound.Sound), which no registry serves. Only the
 * members the game calls: the WAV data (type 5) is played through the host's MMAPI.
 */
package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class Sound {

  private byte[] data;

  public Sound(byte[] data, int type) {
    init(data, type);
  }

  public void init(byte[] data, int type) {
    // Ignores type; Nokia's Sound also plays tones.
    this.data = data;
  }

  /**
   * Plays the sound loop times; 0 repeats it until the player is stopped.
   */
  public void play(int loop) {
    try {
      Player p = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav");
      p.setLoopCount(loop == 0 ? -1 : loop);
      p.start();
    } catch (Exception e) {
      throw new RuntimeException(e.toString());
    }
  }
}
