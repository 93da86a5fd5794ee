/*
 * Full-screen canvas that passes key presses, key releases and paint calls to the GameMidlet it is
 * given. When that midlet has useBuffer set, the constructor also creates its screen-sized
 * off-screen image and graphics.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas {
	  public GameMidlet game = null;

	  public GameCanvas(GameMidlet game) {
	    this.game = game;
	    if (game.useBuffer) {
	      game.bufferImage = Image.createImage(game.screenWidth, game.screenHeight);
	      game.bufferGraphics = game.bufferImage.getGraphics();
	    } 
	  }

	  public final void keyPressed(int code) {
	    this.game.keyDown(code);
	  }

	  public final void keyReleased(int code) {
	    this.game.keyUp(code);
	  }

	  public final void paint(Graphics gfx) {
	    this.game.paint(gfx);
	  }
	}
