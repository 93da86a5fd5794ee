/*
 * Image sprite whose position x, y is kept in fixed point and converted to pixels in draw.
 * setAnchor stores a MIDP anchor and derives pixel offsets from the sprite size. tick advances an
 * optional Timer and then returns onTick, which subclasses override. Every constructor goes
 * through setImage, which resets size, anchor, offsets and position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends ScreenBase {
	  public Sprite() {
	    setImage(null);
	  }
	  
	  public Sprite(Image img) {
	    setImage(img);
	  }
	  
	  public Sprite(String name) {
	    setImage(GameMidlet.loadImage(name));
	  }
	  
	  public Image image = null;
	  
	  public int x = 0;
	  
	  public int y = 0;
	  
	  public int spriteWidth = 0;
	  
	  public int spriteHeight = 0;
	  
	  public Timer animator = null;
	  
	  public void drawAt(Graphics gfx, int dx, int dy) {
	    gfx.drawImage(this.image, dx, dy, this.anchor);
	  }
	  
	  public void draw(Graphics gfx) {
	    drawAt(gfx, this.x / ScreenBase.input.fixedPointScale, this.y / ScreenBase.input.fixedPointScale);
	  }
	  
	  public int offsetX = 0;
	  
	  public int offsetY = 0;
	  
	  public int originX = 0;
	  
	  public int originY = 0;
	  
	  public int anchor = 0;
	  
	  public final void setAnchor(int anchor) {
	    this.anchor = anchor;
	    // Bits 8, 4 and 1 are RIGHT, LEFT and HCENTER, and bits 16, 32 and 2 are TOP, BOTTOM and
	    // VCENTER; an axis with no matching bit keeps the large negative value. For example,
	    // anchor 17 gives offsetX -spriteWidth / 2 and offsetY 0. Offsets use the current size, so
	    // call setAnchor after the image is set.
	    this.offsetX = -2000000000;
	    this.offsetY = -2000000000;
	    if ((anchor & 0x8) > 0) {
	      this.offsetX = -this.spriteWidth;
	    } else if ((anchor & 0x4) > 0) {
	      this.offsetX = 0;
	    } else if ((anchor & 0x1) > 0) {
	      this.offsetX = -this.spriteWidth / 2;
	    } 
	    if ((anchor & 0x10) > 0) {
	      this.offsetY = 0;
	    } else if ((anchor & 0x20) > 0) {
	      this.offsetY = -this.spriteHeight;
	    } else if ((anchor & 0x2) > 0) {
	      this.offsetY = -this.spriteHeight / 2;
	    } 
	  }
	  
	  /**
	   * Takes pixel coordinates and stores them as fixed point, fixedPointScale units per pixel,
	   * as draw reads them.
	   */
	  public final void setPosition(int xx, int yy) {
	    this.x = xx << ScreenBase.input.fixedPointShift;
	    this.y = yy << ScreenBase.input.fixedPointShift;
	  }
	  
	  public final boolean tick(int dt) {
	    if (this.animator != null)
	      this.animator.advance(dt); 
	    return onTick(dt);
	  }
	  
	  public boolean onTick(int dt) {
	    return true;
	  }
	  
	  private void setImage(Image image) {
	    this.spriteWidth = 0;
	    this.spriteHeight = 0;
	    this.image = image;
	    if (image != null) {
	      this.spriteWidth = image.getWidth();
	      this.spriteHeight = image.getHeight();
	    } 
	    this.originX = 0;
	    this.originY = 0;
	    // 20 is TOP | LEFT, matching zero offsets; with a null image the size stays 0.
	    this.anchor = 20;
	    this.offsetX = 0;
	    this.offsetY = 0;
	    this.x = 0;
	    this.y = 0;
	  }
	}
