/*
 * Base for full screens. It keeps a parent screen, the shared font from ScreenBase.input and a
 * background mode that drawBackground reads: 0 draws nothing, 1 fills with color and 2 centers
 * image. Subclasses implement onEnter, onExit, update and render. drawLoading paints a progress
 * screen from the loader counters on ScreenBase.input.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Screen extends ScreenBase {
	  public Screen parent = null;

	  public BaseFont font = null;

	  public int color;

	  public Image image;

	  public boolean dirty = false;

	  public boolean active = false;

	  private int mode = 0;

	  private static int borderColor = ColorUtil.rgb(100, 100, 100);

	  private static int trackColor = ColorUtil.rgb(180, 180, 180);

	  private static int barColor = ColorUtil.GRAY;

	  private static int barHighlightColor = ColorUtil.GRAY;

	  public abstract void onEnter();

	  public abstract void onExit();

	  public Screen() {
	    this.font = ScreenBase.input.textRenderer;
	    this.mode = 0;
	  }

	  public final void setBackground(int color) {
	    this.mode = 1;
	    this.color = color;
	  }

	  public final void setBackgroundImage(Image img) {
	    this.mode = 2;
	    this.image = img;
	  }

	  public final void setBackgroundRgb(int red, int green, int blue) {
	    this.mode = 1;
	    this.color = ColorUtil.rgb(red, green, blue);
	  }

	  public abstract void update(int ms) throws Exception;

	  public abstract void render(Graphics g) throws Exception;

	  public static void clipToScreen(Graphics g) {
	    g.setClip(0, 0, ScreenBase.input.screenWidth, ScreenBase.input.screenHeight);
	  }

	  public final void drawLoading(Graphics g) {
	    clipToScreen(g);
	    g.setColor(ColorUtil.BLACK);
	    g.fillRect(0, 0, this.width, this.height);
	    int barWidth = ScreenBase.input.scaleX(800);
	    // The 10-pixel bar is centered because - binds tighter than >>; for example, height 208
	    // gives y 99.
	    int barY = this.height - 10 >> 1;
	    int barX = this.width - barWidth >> 1;
	    // loadTotal must be nonzero. Progress 3 of 12 gives 25.
	    int percent = 100 * ScreenBase.input.loadProgress / ScreenBase.input.loadTotal;
	    ScreenBase.input.drawProgressBar(g, barX, barY, barWidth, 10, ScreenBase.input.loadProgress, ScreenBase.input.loadTotal, borderColor, 
	        trackColor, barColor, barHighlightColor);
	    int fontHeight = this.font.getHeight();
	    this.font.color = ColorUtil.WHITE;
	    // The title sits one font height plus 2 pixels above the bar and the percentage 2 pixels
	    // below it. Elapsed time appears only in debug mode.
	    this.font.drawCentered(g, "Carregando...", barY - fontHeight - 2);
	    this.font.drawCentered(g, percent + "%", barY + 10 + 2);
	    if (ScreenBase.input.debugMode) {
	      String time = GameMidlet.formatTime(ScreenBase.input.loadElapsed);
	      this.font.drawCentered(g, time, barY + 10 + fontHeight + 4);
	    } 
	  }

	  public final void reset() {
	    // Mode is left as it is, so a screen in mode 2 needs a new image before drawBackground
	    // runs again.
	    this.image = null;
	    this.dirty = false;
	  }

	  public final void drawBackground(Graphics g) {
	    switch (this.mode) {
	      case 1:
	        clipToScreen(g);
	        g.setColor(this.color);
	        g.fillRect(0, 0, this.width, this.height);
	        return;
	      case 2:
	        clipToScreen(g);
	        // Anchor 20 is TOP | LEFT in MIDP, so offsetting by half the size difference centers
	        // the image.
	        g.drawImage(this.image, (this.width - this.image.getWidth()) / 2, 
	            (this.height - this.image.getHeight()) / 2, 20);
	        return;
	    } 
	  }
	}
