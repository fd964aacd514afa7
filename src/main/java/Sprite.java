import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Basic sprite drawable, supports transformations
 * 
 */

public class Sprite {
 /**
  * An image of the sprite
  */
 public Image image;

 /**
  * Each frame is width*height ARGB 4444 pixels in row-major order, used directly as the pixel
  * source when drawing.
  */
 public short[][] frames;

 /** The bounds of the sprite */
 public int width, height;

 /** Position of Sprite */
 public int x, y;

 /** The frame count */
 public int frameCount;

 /** The current frame */
 public int frame;

 /** Manipulation passed to DirectGraphics when drawing */
 public int transform;
 
 /** Whether the sprite is visible or not */
 public boolean visible = true;

 /**
  * Gets the frame width of this sprite. All frames have the same width.
  * 
  * @return the frame width represented by this Sprite.
  */
 public int getWidth() {
  return width;
 }
 
 /**
  * Gets the frame height of this sprite. All frames have the same height.
  * 
  * @return the frame height represented by this Sprite
  */
 public int getHeight() {
  return height;
 }
 
 /**
  * Sets the visibility of the sprite
  * @param v If the sprite is to be visible or not
  */
 public void setVisible(boolean v) {
  visible = v;
 }
 
 /**
  * Gets if the Sprite is visible or not
  * @return True if the sprite is visible, false otherwise
  */
 public boolean isVisible()
 {
  return visible;
 }

 /**
  * Gets the frame count of the sprite
  * @return The frame count
  */
 public int getFrameCount() {
  return frameCount;
 }

 /**
  * Sets the position of this sprite.
  * 
  * @param x
  *            input x coordinate
  * @param y
  *            input y coordinate
  */
 public void setPosition(int x, int y) {
  this.x = x;
  this.y = y;
 }

 /**
  * Sets the frame to display. The first frame has the index 0.
  * 
  * @param sequenceIndex
  *            the index of the frame
  */

 public void setFrame(int sequenceIndex) {
  // The index is not checked, and an index of frameCount or more fails only when draw is called.
  frame = sequenceIndex;
 }

 /**
  * Sets the manipulation that is passed to DirectGraphics.drawPixels when
  * the sprite is drawn.
  * 
  * @param transform
  *            the DirectGraphics manipulation
  */

 public void setTransform(int transform) {
  this.transform = transform;
 }

 /**
  * Draws the sprite
  * @param g A 2D graphics object
  * @param dg Direct graphics object
  */
 public void draw(Graphics g, DirectGraphics dg) {

  if (!visible)
   return;
  // The 4444 format must match the packing done in Sprites.loadSprites. The scan length equals the
  // width because rows are stored without padding.
  dg.drawPixels(frames[frame], true, 0, width, x, y, width, height, transform, 4444);
 }

 /**
  * Creates a copy of the sprite that shares its frame data. Position,
  * frame, transform and visibility are not copied.
  * @return the copy
  */
 public Sprite copy() {
  Sprite s = new Sprite();
  s.width = width;
  s.height = height;
  s.frameCount = frameCount;
  // The frame arrays are shared rather than duplicated, so changing pixels in one sprite changes
  // every copy.
  s.frames = frames;
  return s;
 }
}
