/*
 * Stand-in for the Nokia UI API (com.nokia.mid.ui.FullCanvas), which no registry serves: a host
 * Canvas in full screen mode, so it has no command bar and the soft keys reach keyPressed.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

  protected FullCanvas() {
    setFullScreenMode(true);
  }
}
