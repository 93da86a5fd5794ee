/*
 * Scrolls wrapped text upward below a fixed heading line. Afterwards it waits for a key, then
 * moves to nextScreen or pops back to the parent. onEnter wraps the text and works out the scroll
 * limit. Each frame, update advances scrollPos in fixed point from the directional input, and
 * render draws the visible lines clipped to the text area. With idleSpeed 0 the text moves only
 * under manual control, stays within bounds and never reaches finished.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollTextScreen extends Screen {
	  public ItemList wrapped;

	  public String firstLine;

	  public int textColor;

	  public BaseFont menuFont = null;

	  public int lineSpacing = 0;

	  public int scrollPos;

	  public int scrollSpeed;

	  public int maxScroll;

	  public String text;

	  private ScrollTextScreen(String text, BaseFont font) {
	    this.menuFont = font;
	    this.textX = 0;
	    this.fontHeight = font.getHeight();
	    // By default the text area starts one font height from the top and fills the rest of the
	    // screen; setBounds replaces these values.
	    this.startY = this.fontHeight;
	    this.textWidth = this.width;
	    this.bottomMargin = this.height - this.startY;
	    this.idleSpeed = 25;
	    this.upSpeed = 45;
	    this.downSpeed = 10;
	    this.text = text;
	  }

	  public Screen nextScreen = null;

	  public final void onEnter() {
	    this.scrollPos = 0;
	    this.finished = false;
	    // wrapText returns two lists: the first item of the first list becomes the heading, and
	    // the second list holds the lines to scroll.
	    ItemList[] lines = TextWrapper.wrapText(this.text, 
	        '\n', '^', this.menuFont, this.textWidth);
	    this.firstLine = (lines[0].items[0]).text;
	    this.wrapped = lines[1];
	    // maxScroll is in pixels. For example, 20 lines of 12 pixels with spacing 0 and a margin
	    // of 196 give 436.
	    this.maxScroll = this.wrapped.count * (this.fontHeight + this.lineSpacing) + this.bottomMargin;
	  }

	  public int bottomMargin;

	  public int textWidth;

	  public int textX;

	  public int startY;

	  public int fontHeight;

	  public boolean finished = false;

	  public int downSpeed;

	  public int upSpeed;

	  public int idleSpeed;

	  public final void onExit() {}

	  public ScrollTextScreen(String text, BaseFont font, Screen nextScreen) {
	    this(text, font);
	    this.nextScreen = nextScreen;
	  }

	  public final void render(Graphics g) {
	    if (this.finished) {
	      this.menuFont.drawCentered(g, "Pressione uma tecla", this.height / 2);
	      return;
	    } 
	    int baseX = this.textX;
	    // Shifting by fixedPointShift turns scrollPos into pixels. During auto-scroll the text
	    // starts bottomMargin lower and rises into view.
	    int y = this.startY - (this.scrollPos >> ScreenBase.input.fixedPointShift);
	    if (this.idleSpeed != 0)
	      y += this.bottomMargin; 
	    g.setColor(this.textColor);
	    this.menuFont.drawCentered(g, this.firstLine, 0);
	    ScreenBase.input.pushClip(g, this.textX, this.startY, this.textWidth, this.bottomMargin);
	    TextLine[] lines = this.wrapped.items;
	    for (int idx = 0; idx < this.wrapped.count; idx++) {
	      // Only lines whose top lies between 1 and the screen height are drawn, but y advances
	      // for every line so later lines keep their place.
	      if (y < this.height && y > 1) {
	        TextLine line = lines[idx];
	        this.menuFont.drawString(g, line.text, 
	            baseX + line.xOffset, y);
	      } 
	      y += this.menuFont.getHeight() + this.lineSpacing;
	    } 
	    ScreenBase.input.popClip(g);
	  }

	  public final void setBounds(int x, int y, int width, int bottom) {
	    this.textX = x;
	    this.startY = y;
	    this.textWidth = width;
	    this.bottomMargin = bottom;
	  }

	  public final void update(int dt) {
	    if (!this.finished) {
	      boolean active = false;
	      if (ScreenBase.input.moveY == -1) {
	        this.scrollSpeed = this.upSpeed;
	        active = true;
	      } 
	      if (ScreenBase.input.moveY == 1) {
	        this.scrollSpeed = this.downSpeed;
	        active = true;
	      } 
	      // The moveX check comes after the moveY checks, so LEFT or RIGHT pauses the scroll
	      // whatever UP or DOWN do.
	      if (ScreenBase.input.moveY == 0) {
	        this.scrollSpeed = this.idleSpeed;
	        active = true;
	      } 
	      if (ScreenBase.input.moveX != 0) {
	        this.scrollSpeed = 0;
	        active = true;
	      } 
	      int prevPos = this.scrollPos;
	      this.scrollPos += this.scrollSpeed * dt;
	      int y = this.scrollPos >> ScreenBase.input.fixedPointShift;
	      // Auto-scroll ends once the text has moved past maxScroll pixels.
	      if (y > this.maxScroll && this.idleSpeed != 0)
	        this.finished = true; 
	      // In manual mode scrollPos is clamped at 0. Moving past maxScroll - 2 × bottomMargin
	      // restores the previous position.
	      if (this.idleSpeed == 0 && active) {
	        if (this.scrollPos < 0)
	          this.scrollPos = 0; 
	        if (y > this.maxScroll - 2 * this.bottomMargin)
	          this.scrollPos = prevPos; 
	      } 
	    } 
	    // A pending key ends the screen only after finished, but fireHeld leaves at any time. Both
	    // are cleared before switching screens.
	    if ((ScreenBase.input.hasPendingKeys() && this.finished) || ScreenBase.input.fireHeld) {
	      ScreenBase.input.clearPendingKeys();
	      ScreenBase.input.fireHeld = false;
	      if (this.nextScreen != null) {
	        ScreenBase.input.setScene(this.nextScreen);
	      } else if (this.parent != null) {
	        ScreenBase.input.popScene();
	      } 
	    } 
	  }
	}
