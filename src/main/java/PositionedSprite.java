/*
 * Wraps a Sprite so an owner can place it by a shared origin plus a fixed offset. Transform, frame
 * and visibility calls are forwarded, and the frame count is copied into its own inherited field
 * at construction.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class PositionedSprite extends Sprite
{
    public int offsetX;
    public int offsetY;
    public Sprite sprite;

    public PositionedSprite(Sprite spr)
    {
        sprite = spr;
        frameCount = spr.getFrameCount();
    }

    public void setOffset(int x, int y)
    {
        offsetX = x;
        offsetY = y;
    }

    /**
     * Hidden sprites are skipped, so owners can draw every wrapper each frame.
     */
    public void draw(Graphics g, DirectGraphics dg)
    {
        if(!sprite.visible)
            return;
        sprite.draw(g, dg);
    }

    public void setTransform(int i)
    {
        sprite.setTransform(i);
    }

    public void setFrame(int n)
    {
        // Values past the last frame are clamped to it.
        if(n < sprite.frameCount)
            sprite.setFrame(n);
        else
            sprite.setFrame(sprite.frameCount - 1);
    }

    public void setPosition(int x, int y)
    {
        sprite.setPosition(x + offsetX, y + offsetY);
    }

    public void setVisible(boolean b)
    {
        sprite.setVisible(b);
    }
}
