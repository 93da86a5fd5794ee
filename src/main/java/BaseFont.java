/*
 * Base for fonts that draw one character at a time: subclasses supply charWidth, drawChar and
 * getHeight, and drawString, stringWidth and drawCentered build on these by adding character
 * widths from left to right.
 */
import javax.microedition.lcdui.Graphics;

public abstract class BaseFont extends ScreenBase {
	  public int color = ColorUtil.WHITE;

	  public abstract int charWidth(char c);

	  public abstract void drawChar(Graphics gfx, char c, int dx, int dy);

	  public void drawString(Graphics gfx, String text, int ox, int oy) {
	    int sx = ox;
	    for (int idx = 0; idx < text.length(); idx++) {
	      char c = text.charAt(idx);
	      drawChar(gfx, c, sx, oy);
	      sx += charWidth(c);
	    } 
	  }

	  public abstract int getHeight();

	  public final void drawCentered(Graphics gfx, String text, int dy) {
	    // Centers against the width inherited from ScreenBase, so a string wider than that gets a
	    // negative x.
	    drawString(gfx, text, (this.width - stringWidth(text)) / 2, dy);
	  }

	  public final void setColor(int red, int green, int blue) {
	    this.color = ColorUtil.rgb(red, green, blue);
	  }

	  public int stringWidth(String text) {
	    int w = 0;
	    for (int idx = 0; idx < text.length(); idx++)
	      w += charWidth(text.charAt(idx)); 
	    return w;
	  }
	}
