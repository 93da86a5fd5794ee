/*
 * Plays a timed splash sequence: onEnter fills the parallel frames and backgroundColors vectors
 * and shows entry 0, update counts timeLeft down by each ed, and render fills the screen behind
 * the current logo. When the count reaches zero or below, frameIndex advances, and after the last
 * entry a StageScreen set to menu mode becomes the scene. While logo is null, render and update do
 * nothing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends Screen {
	public Vector backgroundColors = null;
	public int frameIndex = 0;
	public Vector frames = null;

	public Sprite logo = null;
	public int timeLeft = 0;

	public final void onEnter() {
		frames = new Vector();
		backgroundColors = new Vector();
		Sprite spr = new Sprite(GameMidlet.loadImage("9"));
        spr.setAnchor(3);
        spr.setPosition(width / 2, height / 2);
		frames.addElement(spr);
		backgroundColors.addElement(new Integer(ColorUtil.WHITE));
		
		timeLeft = 3000;
		showFrame(0);
	}

	public final void onExit() {
		frames = null;
		logo = null;
		backgroundColors = null;
	}

	public final void render(Graphics g) throws Exception {
		if (logo == null) {
			return;
		}
		g.setClip(0, 0, width, height);
		g.setColor(255, 255, 255);
		if (frameIndex == 1) {
			g.setColor(-1599984);
		}
		g.fillRect(0, 0, width, height);
		logo.draw(g);
	}

	public final void update(int ed) throws Exception {
		if (logo == null) {
			return;
		}
		logo.tick(ed);
		timeLeft -= ed;
		if (timeLeft > 0) {
			return;
		}
		logo = null;
		frameIndex++;
		if (frameIndex < frames.size()) {
			showFrame(frameIndex);
		} else {
			StageScreen stage = new StageScreen();
			stage.enterMenu();
			ScreenBase.input.setScene(stage);
		}
	}

	private void showFrame(int index) {
		// The two vectors are parallel, so entries must be added in pairs.
		logo = (Sprite) frames.elementAt(index);
		setBackground(((Integer) backgroundColors.elementAt(index)).intValue());
	}
}
