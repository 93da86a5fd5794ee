/*
 * BaseFont backed by the platform's small plain system font. It measures and draws through MIDP
 * Font and Graphics calls, setting the font and color before each draw.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SystemFont extends BaseFont {
	  public Font font = null;

	  public SystemFont(int style) {
	    this.font = Font.getFont(0, 0, 8);
	    this.color = ColorUtil.WHITE;
	  }

	  public final int charWidth(char c) {
	    return this.font.charWidth(c);
	  }

	  public final void drawChar(Graphics g, char c, int x, int y) {
	    g.setFont(this.font);
	    g.setColor(this.color);
	    g.drawChar(c, x, y, 20);
	  }

	  /**
	   * Draws the whole string in one call instead of BaseFont's per-character loop, anchored TOP
	   * | LEFT.
	   */
	  public final void drawString(Graphics gfx, String text, int ox, int oy) {
	    gfx.setFont(this.font);
	    gfx.setColor(this.color);
	    gfx.drawString(text, ox, oy, 20);
	  }

	  public final int getHeight() {
	    return this.font.getHeight();
	  }

	  public final int stringWidth(String text) {
	    return this.font.stringWidth(text);
	  }
	}
