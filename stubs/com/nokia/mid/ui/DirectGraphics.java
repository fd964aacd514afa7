/*
 * Stand-in for the Nokia UI API (com.nokia.mid.ui.DirectGraphics), which no registry serves. Only
 * the members the game calls, drawing through the host's MIDP Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {

  private final Graphics g;

  DirectGraphics(Graphics g) {
    this.g = g;
  }

  /**
   * Draws 16 bit pixels in the 4444 format: red in the low nibble, then green, blue and alpha in
   * the top nibble. Manipulation 8192 mirrors the image left to right; 0 draws it as it is.
   */
  public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x,
      int y, int width, int height, int manipulation, int format) {
    int[] rgb = new int[width * height];
    for (int row = 0; row < height; row++) {
      for (int col = 0; col < width; col++) {
        // Only manipulation 8192, a horizontal flip, is applied and format is never read; Nokia's
        // class also rotates and takes other formats.
        int p = pixels[offset + row * scanlength + (manipulation == 8192 ? width - 1 - col : col)];
        int a = transparency ? (p >> 12) & 0xF : 0xF;
        rgb[row * width + col] = ((a * 17) << 24) | ((p & 0xF) * 17 << 16)
            | (((p >> 4) & 0xF) * 17 << 8) | ((p >> 8) & 0xF) * 17;
      }
    }
    draw(rgb, x, y, width, height);
  }

  /**
   * Fills a polygon with an ARGB colour; a partial alpha blends it over what lies under it.
   */
  public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints,
      int argbColor) {
    int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
    int right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
    for (int i = 0; i < nPoints; i++) {
      left = Math.min(left, xPoints[xOffset + i]);
      right = Math.max(right, xPoints[xOffset + i]);
      top = Math.min(top, yPoints[yOffset + i]);
      bottom = Math.max(bottom, yPoints[yOffset + i]);
    }
    int w = right - left;
    int h = bottom - top;
    int[] rgb = new int[w * h];
    for (int row = 0; row < h; row++) {
      // Pixel centres, doubled so that they stay whole numbers: even-odd rule.
      int py = 2 * (top + row) + 1;
      for (int col = 0; col < w; col++) {
        int px = 2 * (left + col) + 1;
        boolean inside = false;
        for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
          int xi = 2 * xPoints[xOffset + i], yi = 2 * yPoints[yOffset + i];
          int xj = 2 * xPoints[xOffset + j], yj = 2 * yPoints[yOffset + j];
          if ((yi > py) != (yj > py) && px < xi + (long) (xj - xi) * (py - yi) / (yj - yi)) {
            inside = !inside;
          }
        }
        if (inside) {
          rgb[row * w + col] = argbColor;
        }
      }
    }
    draw(rgb, left, top, w, h);
  }

  /**
   * The host's drawRGB neither blends nor clips, so the pixels go through an image, which the
   * host draws blended and within the clip.
   */
  private void draw(int[] rgb, int x, int y, int width, int height) {
    if (width > 0 && height > 0) {
      g.drawImage(Image.createRGBImage(rgb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
    }
  }
}
