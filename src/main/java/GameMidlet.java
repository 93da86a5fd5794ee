/*
 * Base of a MIDP game: the subclass supplies the screen size, canvas, game state, first scene and
 * setup, and this class owns the frame loop, input state, scene stack and drawing. startApp leads
 * to startMainApp, which builds everything in initialize and starts gameThread. Its run loop
 * repaints, calls the current scene's update with a clamped frame time, then drops the key presses
 * that update has seen. paint draws into the Graphics it is given. keyDown and keyUp update
 * held-key flags and a small press buffer that the run thread reads under this object's lock.
 * constructorMainApp must run first, since it allocates the buffers and registers the single
 * instance.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet implements Runnable {
    /**
     * Guards startApp so the VservManager start screen is requested only once.
     */
    static boolean isStartInstanceRunning;
    static Hashtable configHashTable;

    public static GameMidlet instance = null;
    public Graphics bufferGraphics;
    public Image bufferImage;
    public SystemFont textRenderer;
    public CollectionScreen gameState;
    public Canvas canvas;
    public int screenWidth, screenHeight;
    /**
     * Top of the scene stack; a pushed scene keeps the one below it in its parent field.
     */
    public Screen currentScene;
    public Runtime runtime;
    public String title, errorMessage;
    /**
     * gameKeysHeld is indexed by game action minus Canvas.GAME_A (0 to 3), and digitKeysHeld by
     * the digit's value.
     */
    public boolean[] gameKeysHeld, digitKeysHeld;
    /**
     * keyCodes and keyActions are parallel buffers, oldest first, holding the raw code and mapped
     * game action of keyCount presses; clipStack holds four ints per saved clip, for 16 levels.
     */
    public int[] gameKeyCodes, keyCodes, keyActions, clipStack;
    public boolean debugMode, useBuffer, loading;
    // Set by the host's threads and read by the frame loop.
    public volatile boolean paused, stopped;
    /**
     * titleHeight is one textRenderer line; keyCount is the number of presses waiting in the
     * buffers.
     */
    public int titleHeight, keyCount;
    /**
     * With the shift of 10 set in constructorMainApp, fixedPointScale is 1024.
     */
    public int keyBufferSize, fixedPointShift, fixedPointScale;
    public boolean starHeld, hashHeld, fireHeld;
    /**
     * Each is -1, 0 or 1, set by the direction key pressed last.
     */
    public int moveX, moveY;
	
	public long lastFrameTime, frameCount;
    /**
     * frameDiff is the clamped milliseconds passed to update; fps and fpsFraction are filled only
     * in debug mode.
     */
    public int frameDiff, fps, fpsFraction;
    public long previousTime; 
    public int maxFps, minFps, maxFrameTime, minFrameTime;    
    public Thread gameThread;
	/**
	 * Number of clips saved in clipStack, from 0 to 16.
	 */
	public int clipDepth;
    public String version;
    public int versionWidth;
    public int loadTotal;
    /**
     * loadProgress counts onLoadTick calls since startLoad and must equal loadTotal when the next
     * scene is set; loadElapsed is the milliseconds from startLoad to the latest tick.
     */
    public int loadProgress;
    public long loadStartTime;
    public int loadElapsed;

    /**
     * Integer division gives the bounds run clamps frameDiff to: setFrameRates(3, 40) gives
     * maxFrameTime 333 and minFrameTime 25 ms. A rate of zero throws ArithmeticException.
     */
    public final void setFrameRates(int maxRate, int minRate) {
        maxFps = maxRate;
        minFps = minRate;
        maxFrameTime = 1000 / maxFps;
        minFrameTime = 1000 / minFps;
    }

    public final boolean hasPendingKeys() {
        if (keyCount > 0) {
            return true;
        }

        return false;
    }

    /**
     * Takes the same lock as keyDown, so a press is never half written while the count resets.
     */
    public final synchronized void clearPendingKeys() {
        keyCount = 0;
    }

    /** Drops the first count presses; those that came in after them wait for the next frame. */
    public final synchronized void clearPendingKeys(int count) {
        count = Math.min(count, keyCount);
        keyCount -= count;
        // Moves the remaining presses to the front of both buffers: with keyCount 5 and count 3,
        // entries 3 and 4 move to 0 and 1 and keyCount becomes 2.
        System.arraycopy(keyCodes, count, keyCodes, 0, keyCount);
        System.arraycopy(keyActions, count, keyActions, 0, keyCount);
    }

    public final InputStream getResourceStream(String path) {
        // "img/a.png" and "/img/a.png" name the same resource; an empty path throws
        // StringIndexOutOfBoundsException from charAt.
        if (path.charAt(0) != '/') {
            path = "/" + path;
        }

        return this.getClass().getResourceAsStream(path);
    }

    public abstract int getScreenHeight();

    public abstract int getScreenWidth();

    public abstract Canvas createCanvas();

    public abstract void initGame();

    public abstract CollectionScreen createGameState();

    public final void startLoad(int total) {
        // While loading is set, the next scene change checks that onLoadTick was called exactly
        // total times, and throws otherwise; the immediate repaint lets the current scene show its
        // loading view.
        loading = true;
        loadTotal = total;
        loadProgress = 0;
		loadStartTime = System.currentTimeMillis();
		repaintCanvas();
    }

    public abstract Screen createFirstScene();
    
    
    public final void paint(Graphics g) {
        Graphics hbg = g;

        // With useBuffer the frame is built in bufferGraphics and copied to g in one drawImage at
        // the end.
        if (useBuffer) {
            hbg = bufferGraphics;
        }

        // Nothing is drawn before the first scene is set; this return comes before any translate,
        // so the origin stays balanced.
        if (currentScene == null) {
            return;
        }

        // With a title shown, the scene draws in coordinates moved down by titleHeight, below the
        // bar painted last.
        if (title != null) {
            hbg.translate(0, titleHeight);
        }
        
		if (loading) {
            currentScene.drawLoading(hbg);
        } 
        else {
            // A scene is redrawn only while its dirty flag is set, and never once an error is
            // recorded. An exception pauses the run loop, so the error screen stays up.
            if (currentScene.dirty && errorMessage == null) {
                currentScene.drawBackground(hbg);
                
				try {
					currentScene.render(hbg);
				} 
				catch (Exception exception) {
					recordError(exception);
					if (errorMessage != null) {
                        errorMessage = "PAINT ERROR:." + errorMessage;
                    }
					paused = true;
				}				
            }
        }

        if (errorMessage != null) {
            // '.' breaks lines and '^' ends a group for TextWrapper; only the first group is
            // drawn, one textRenderer line per row, over a black screen.
            ItemList[] result = TextWrapper.wrapText(errorMessage, '.', '^', textRenderer, screenWidth);
            ItemList list = result[0];

            setFullClip(hbg);
            hbg.setColor(ColorUtil.BLACK);
            hbg.fillRect(0, 0, screenWidth, screenHeight);
            hbg.setColor(ColorUtil.WHITE);

            for (int i = 0; i < list.count; ++i) {
                textRenderer.drawString(hbg, list.items[i].text, 0, i * textRenderer.getHeight());
            }
        }

        // Debug text is drawn while the title offset still applies, so it too moves down by
        // titleHeight.
        paintDebugInfo(hbg);

        // The offset is undone first, so paintTitle draws the bar at the true top.
        if (title != null) {
            hbg.translate(0, -titleHeight);
        }

        paintTitle(hbg);

        if (useBuffer) {
            g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

	public final void drawProgressBar(Graphics g,
										 int x,
										 int y,
										 int width,
										 int height,
										 int value,
										 int maximumValue,
										 int borderColor,
										 int backgroundColor,
										 int initialColor,
										 int finalColor) {
		// The clip covers the bar and its one-pixel border.
		pushClip(g, x - 1, y - 1, width + 2, height + 2);

		// The fill is inset one pixel on each side, so it spans at most width - 2: with width 102,
		// value 25 and maximumValue 100 it is 25 pixels. A maximumValue of 0 throws
		// ArithmeticException.
		int progressbarProgressWidth = (width - 2) * value / maximumValue;
    
		// Painted from the outside in: the border, then the background over all but its one-pixel
		// rim, then the fill, which leaves a one-pixel background gap around the fill.
		g.setColor(borderColor);
		g.fillRect(x - 1, y - 1, width + 2, height + 2);
    
		g.setColor(backgroundColor);
		g.fillRect(x, y, width, height);
     
		g.setColor(ColorUtil.blend(initialColor, finalColor, value, maximumValue));
		g.fillRect(x + 1, y + 1, progressbarProgressWidth, height - 2);
    
		// Restores the clip saved by pushClip above, so the clip stack stays balanced.
		popClip(g);    
    }

    public final int getResourceSize(String path) {
		InputStream result = getResourceStream(path);
		DataInputStream reader = new DataInputStream(result);
		int size = 0;
		boolean endReached = false;
        
		// Counts bytes by reading one at a time until readByte throws, which at the end is
		// EOFException. Any other IOException also ends the count early.
		while (!endReached) {		
			try {
				reader.readByte();
				++size;
			}
			catch (IOException e) {			
				endReached = true;
			}		
		}
        
		try {
			reader.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
        
		return size;
	}

    public final int mapKeyCode(int code) {
        // Remapped codes in gameKeyCodes are checked first, as right, up, left, down; any other
        // code falls back to the canvas's own game action mapping.
        if (code == gameKeyCodes[0]) {
            return Canvas.RIGHT;
        } else if (code == gameKeyCodes[1]) {
            return Canvas.UP;
        } else if (code == gameKeyCodes[2]) {
            return Canvas.LEFT;
        } else if (code == gameKeyCodes[3]) {
            return Canvas.DOWN;
        } else {
            return canvas.getGameAction(code);
        }
    }

    public final void onLoadTick() {
        // Outside a load, calls are ignored; inside one, each call adds one to the count and
        // repaints, so a loading view shows the new count at once.
        if (loading) {
            ++loadProgress;
            loadElapsed = (int) (System.currentTimeMillis() - loadStartTime);
			
			repaintCanvas();
        }
    }

    public final void keyDown(int key) {
        int gameAction = mapKeyCode(key);

        // Key presses beyond keyBufferSize in one frame are dropped. The run loop drops the
        // presses that each update has seen.
        synchronized (this) {
            if (keyCount < keyBufferSize) {
                keyCodes[keyCount] = key;
                keyActions[keyCount] = gameAction;
                ++keyCount;
            }
        }

        // Held flags are set for every press, including one dropped because the buffer was full.
        switch (gameAction) {
            case Canvas.FIRE: {
                fireHeld = true;
            }
            break;

            case Canvas.DOWN: {
                moveY = 1;
            }
            break;

            case Canvas.UP: {
                moveY = -1;
            }
            break;

            case Canvas.LEFT: {
                moveX = -1;
            }
            break;

            case Canvas.RIGHT: {
                moveX = 1;
            }
            break;

            case Canvas.GAME_A:
            case Canvas.GAME_B:
            case Canvas.GAME_C:
            case Canvas.GAME_D: {
                // Canvas.GAME_A to GAME_D are consecutive constants, so the index runs 0 to 3.
                gameKeysHeld[gameAction - Canvas.GAME_A] = true;
            }
            break;
        }

        switch (key) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9': {
                // Number keys report their character code, so key - '0' indexes 0 to 9.
                digitKeysHeld[key - '0'] = true;
            }
            break;

            case '*': {
                starHeld = true;
                return;
            }

            case '#': {
                hashHeld = true;
                return;
            }

            default: {
            // do nothing
            }
            break;
        }
    }

    public final void keyUp(int key) {
        int gameAction = mapKeyCode(key);

        switch (gameAction) {
            case Canvas.FIRE: {
                fireHeld = false;
            }
            break;

            // Releasing either vertical key zeroes moveY, so letting go of UP while DOWN is still
            // held stops vertical movement too.
            case Canvas.UP:
            case Canvas.DOWN: {
                moveY = 0;
            }
            break;

            case Canvas.LEFT:
            case Canvas.RIGHT: {
                moveX = 0;
            }
            break;

            case Canvas.GAME_A:
            case Canvas.GAME_B:
            case Canvas.GAME_C:
            case Canvas.GAME_D: {
                gameKeysHeld[gameAction - Canvas.GAME_A] = false;
            }
            break;
        }

        switch (key) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9': {
                digitKeysHeld[key - '0'] = false;
            }
            break;

            case '*': {
                starHeld = false;
                return;
            }

            case '#': {
                hashHeld = false;
                return;
            }

            default: {
            // do nothing
            }
            break;
        }
    }

    /**
     * Converts thousandths of the screen to pixels: on a 240-pixel-wide screen, scaleX(500) is
     * 120.
     */
    public final int scaleX(int x) {
        return (x * screenWidth / 1000);
    }

    public final int scaleY(int y) {
        return (y * screenHeight / 1000);
    }

    public static Image loadImage(String filename) {
        Image ret = null;

        if (filename.charAt(0) != '/') {
            filename = "/" + filename;
        }

        try {
            ret = Image.createImage(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed load raises RuntimeException after the IOException is printed, so callers never
        // get null.
        if (ret == null) {
            throw new RuntimeException("LoadImage error");
        }

        return ret;
    }

    public final void setFullClip(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public final void paintTitle(Graphics g) {
        // Drawn last in paint at full clip, over anything the scene drew in the title area.
        if (title != null) {
            setFullClip(g);
            g.setColor(ColorUtil.BLACK);
            g.fillRect(0, 0, screenWidth, titleHeight);
            g.setColor(ColorUtil.WHITE);
            textRenderer.drawCentered(g, title, 0);
        }
    }

    public final void paintDebugInfo(Graphics g) {
        setFullClip(g);

        // Three rows over an 80-pixel black box at the bottom left show frame time, FPS as
        // fps.fpsFraction, and free memory, with the version right-aligned on the bottom row; the
        // clip is reset even when debugMode is off.
        if (debugMode) {
            g.setColor(0x000000);
            int p = textRenderer.getHeight();
            g.fillRect(0, screenHeight - p * 3, 80, p * 3);
            g.setColor(0xffffff);
            textRenderer.drawString(g, version, screenWidth - versionWidth, screenHeight - p);
            textRenderer.drawString(g, "Diftime: " + frameDiff, 0, screenHeight - p * 3);
            textRenderer.drawString(g, "FPS: " + fps + "." + fpsFraction, 0, screenHeight - p * 2);
            textRenderer.drawString(g, "MEM: " + runtime.freeMemory(), 0, screenHeight - p);
        }
    }

    public final void popClip(Graphics g) {
        --clipDepth;

        if (clipDepth < 0) {
            throw new RuntimeException("CLIP STACK UNDERFLOW");
        }

        // Entry n of the stack takes ints 4n to 4n + 3, as x, y, width and height.
        int o = clipDepth * 4;
        g.setClip(clipStack[o],
                clipStack[o + 1],
                clipStack[o + 2],
                clipStack[o + 3]);
    }

	public final void pushClip(Graphics g, int x1, int y1, int x2, int y2) {
		// Saves the current clip and sets the new one outright, without intersecting it with the
		// old. x2 and y2 reach setClip as width and height. The limit of 16 matches the 64 ints of
		// clipStack.
		if (clipDepth == 16) {
			throw new RuntimeException("CLIP STACK OVERFLOW");
		}
        
		int o = clipDepth * 4;
        
		clipStack[o] = g.getClipX();
		clipStack[o + 1] = g.getClipY();
		clipStack[o + 2] = g.getClipWidth();
		clipStack[o + 3] = g.getClipHeight();
        
		g.setClip(x1, y1, x2, y2);
        
		++clipDepth;
	}

    public static String readString(DataInputStream in, int size) throws IOException {
		byte[] tmpBuf = new byte[size];
		int zeroFrom = 0;
        
		try {
			// Exactly size bytes are consumed however long the string is, so the stream ends up at
			// the next field; a short stream's EOFException is printed and rethrown.
			in.readFully(tmpBuf, 0, size);
		} 
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
        
		// The scan goes backwards, so zeroFrom ends at the first zero byte. If there is no zero,
		// zeroFrom stays 0 and the empty string is returned.
		for (int i = size - 1; i >= 0; --i) {
			if (tmpBuf[i] == 0) {
				zeroFrom = i;
			}
		}
        
		return new String(tmpBuf, 0, zeroFrom);
	}

    public static int readSwappedInt(DataInputStream in) throws IOException {
        // Reverses the byte order of readInt's big-endian value, so the four bytes are read as a
        // little-endian int: bytes 01 00 00 00 give readInt 0x01000000, and the result is 1.
        int read = in.readInt();
        int b1 = (read & 0x000000FF) << 24;
        int b2 = (read & 0x0000FF00) << 8;
        int b3 = (read & 0x00FF0000) >>> 8;
        int b4 = (read & 0xFF000000) >>> 24;
        return b1 | b2 | b3 | b4;
    }

    public void run() {
        int fpsCounter = 0;
        int accumulator = 0;
        int fixedPointBits = 10;
        lastFrameTime = System.currentTimeMillis();
        int currentSecond = (int) (lastFrameTime >> fixedPointBits);

        while (!stopped) {
            if (!paused) {
                previousTime = lastFrameTime;
                lastFrameTime = System.currentTimeMillis();
                // The time since the last frame is clamped into [minFrameTime, maxFrameTime]: at
                // the default rates a 5 ms frame reports 25 and a 2-second stall reports 333.
                frameDiff = (int) (lastFrameTime - previousTime);

                if (frameDiff > maxFrameTime) {
                    frameDiff = maxFrameTime;
                }

                if (frameDiff < minFrameTime) {
                    frameDiff = minFrameTime;
                }

                // frame rate estimate, refreshed when the wall-clock second changes
                if (debugMode) {
                    int ms = (int) (lastFrameTime / 1000);

                    if (ms == currentSecond) {
                        ++fpsCounter;
                    } else {
                        // The part of the last frame that fell in the old second becomes
                        // thousandths of a frame, plus the carried accumulator: with frameDiff 25
                        // and the second starting 10 ms after previousTime, 10 * 1000 / 25 is 400,
                        // so fps is the frame count and fpsFraction 400.
                        fpsFraction = (int) (ms * 1000L - previousTime);
                        fpsFraction = (fpsFraction * 1000 / frameDiff) + accumulator;
                        fps = fpsCounter + (fpsFraction / 1000);
                        fpsFraction %= 1000;
                        accumulator = (fpsFraction * 1000 / frameDiff) % 1000;
                        fpsCounter = 0;
                        currentSecond = ms;
                    }
                }

				// Painting comes before update, so each frame shows the state left by the previous
				// update.
				repaintCanvas();

				int seenKeys = keyCount;
				try {
					// If update throws, the error is recorded and shown, and the loop pauses; it
					// then keeps looping without updating until paused is cleared.
					currentScene.update(frameDiff);
				} 
				catch (Exception exception) {
					recordError(exception);
					if (errorMessage != null) {
						errorMessage = "UPDATE ERROR:." + errorMessage;
					}
	                repaintCanvas();					
					paused = true;
				}                
                
                // Keys are cleared only after update has seen them, so each press is delivered to
                // the scene for exactly one frame; a press that came in during update is kept.
                clearPendingKeys(seenKeys);

                try {
                    // A frame lasts at least minFrameTime: the loop sleeps the rest of it.
                    Thread.sleep(Math.max(1, minFrameTime - (System.currentTimeMillis() - lastFrameTime)));
                } catch (InterruptedException e) {
					e.printStackTrace();
                }

                // frameCount counts only frames run while not paused.
                ++frameCount;
            }
        }
		
        // Reached once stopped is set; the config table is passed to VservManager's showAtEnd.
        configHashTable = new Hashtable();
        configHashTable.put("appId", "YOUR_APP_ID");       
        new VservManager(this, configHashTable).showAtEnd();	
    }

	public final void showCanvas() {
		Display.getDisplay(this).setCurrent(canvas);
	}

	public final void setScene(Screen scene) {
        // An active scene is pushed over the current one, which stays as its parent. Otherwise the
        // current scene exits, is reset and dropped, and System.gc is requested before the new
        // scene enters. Either way the new scene is marked dirty for the next paint, and a pending
        // load is checked against its tick count.
        if(scene.active) {
            pushScene(scene);
        } else {
            if (currentScene != null) {
                currentScene.onExit();
                currentScene.reset();
                currentScene = null;
                System.gc();     
            }
            currentScene = scene;
            currentScene.onEnter();
            currentScene.dirty = true;
        	if (loading) checkLoadComplete();
        }
	}

    public final void pushScene(Screen scene) {
        // The previous scene becomes the parent without onExit, so popScene can return to it.
        scene.parent = currentScene;
        currentScene = scene;
        currentScene.onEnter();
        currentScene.dirty = true;
        if (loading) checkLoadComplete();    
    }
    
    public final void popScene() {
        // The parent becomes current without being re-entered or marked dirty; with no parent,
        // currentScene becomes null.
        currentScene.onExit();
        currentScene = currentScene.parent;
    }

	public static String formatTime(int totalMillis) {
		// Formats as minutes:seconds:hundredths, each at least two digits: 83456 ms gives
		// "01:23:45". Minutes are not capped, and hundredths are truncated, not rounded.
		int millis = totalMillis;
		int seconds = millis / 1000;
		int minutes = seconds / 60;
		String stringTime = "";
        
		seconds = seconds % 60;
		if (minutes >= 10) {
			stringTime += minutes;
		} 
		else {
			stringTime += "0" + minutes;
		}        
		stringTime += ":";
		if (seconds >= 10) {
        	stringTime += seconds;
		}
		else {
			stringTime += "0" + seconds;
		}
        stringTime += ":";        
		millis = millis % 1000;
		if (millis / 10 >= 10) {
			stringTime += (millis / 10);
		}
		else {
			stringTime += "0" + (millis / 10);
		}
		return stringTime;
	}

    public void destroyMainApp(boolean unconditional) {
        // The run loop ends after its current frame, and with canvas cleared repaintCanvas skips
        // any later repaint.
        stopped = true;
        canvas = null;
    }

    public void pauseMainApp() {
        paused = true;
    }

    public void startMainApp() {
        // A resume after pauseMainApp only restarts the clock, so the first frame's frameDiff
        // leaves out the paused time. Otherwise this is the first start, which builds everything
        // and starts gameThread; failures are printed, not rethrown.
        if (paused) {
            paused = false;
            lastFrameTime = System.currentTimeMillis();
        } else {
            try {
				initialize();
				gameThread.start();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    private void checkLoadComplete() {
        // The load ends either way, then this throws if the ticks differ from the total:
        // startLoad(5) with 4 ticks gives "LoadTracker error: (4/5)".
        loading = false;
        if (loadProgress != loadTotal) {
            throw new RuntimeException("LoadTracker error: ("
                + loadProgress
                + "/"
                + loadTotal
                + ")");
        }
    }

    private void recordError(Exception exception) {
        exception.printStackTrace();
		// Parts are joined by '.', which paint's wrapping treats as line breaks. Only an exception
		// of exactly class RuntimeException shows its bare message; every other class, subclasses
		// included, shows toString, which adds the class name.
		errorMessage = "Scene:." + currentScene.getClass().getName() + ".";
        errorMessage += "Error:.";
        if(exception.getClass().getName().equals("java.lang.RuntimeException"))
            errorMessage += exception.getMessage();
        else
            errorMessage += exception.toString();
    }

    private void initialize() {
		lastFrameTime = System.currentTimeMillis();
		frameCount = 0;
		fps = 0;
		moveY = 0;
		moveX = 0;
		fireHeld = false;
        currentScene = null;
        // Order matters: textRenderer must exist before titleHeight and versionWidth; the canvas
        // must exist before a size of -1 is replaced by its dimensions; initGame and showCanvas
        // run before the first scene is set, where a load started earlier is checked.
        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        textRenderer = new SystemFont(0);
        textRenderer.setColor(255, 255, 255);
        titleHeight = textRenderer.getHeight();
        versionWidth = textRenderer.stringWidth(version);
        gameState = createGameState();
        canvas = createCanvas();
        if(screenHeight == -1)
        	screenHeight = canvas.getHeight();
        if(screenWidth == -1)
        	screenWidth = canvas.getWidth();
        initGame();
        showCanvas();
        setScene(createFirstScene());
    }

    private void repaintCanvas() {
		// destroyApp may drop the canvas from another thread while a frame runs.
		Canvas canvas = this.canvas;
		if (canvas == null) {
			return;
		}
		// serviceRepaints blocks until the pending paint has run, so a frame's drawing finishes
		// before run goes on to update.
		canvas.repaint();
		canvas.serviceRepaints();	        
    }

	public void pauseApp() {
        // Until VservManager.startMainApp is set, startApp has not called startMainApp, so there
        // is no running game to pause.
        if (!VservManager.startMainApp) {
            return;
        }
        pauseMainApp();
    }

    public void destroyApp(boolean unconditional) {
        destroyMainApp(unconditional);
    }

    public void constructorMainApp() {
        // Must run before startApp. It allocates the key and clip buffers, sets the default frame
        // rates (333 and 25 ms frame times), and registers this object as the single instance,
        // throwing if one already exists. The screen size stays -1 until initialize resolves it.
        bufferGraphics = null;
        bufferImage = null;

        runtime = Runtime.getRuntime();
        title = null;
        gameKeysHeld = new boolean[4];
        digitKeysHeld = new boolean[10];
        gameKeyCodes = new int[4];
        debugMode = false;
        useBuffer = false;
        loading = false;
        keyBufferSize = 10;
        fixedPointShift = 10;
        fixedPointScale = 1 << fixedPointShift;
        titleHeight = 0;
        loadElapsed = 0;
        loadStartTime = 0;
        errorMessage = null;
        clipStack = new int[64];
        clipDepth = 0;

        setFrameRates(3, 40);
        version = getAppProperty("MIDlet-Version");
        getAppProperty("MIDlet-Name");

        if (GameMidlet.instance != null) {
			throw new RuntimeException("Você já criou uma base.. sabias?.. trate de consertar este bug GRAVÍSSIMO...");
        }

		instance = this;
		ScreenBase.input = this;

        paused = false;
        stopped = false;
        
        gameThread = new Thread(this);
        // Both press buffers take their size from keyBufferSize, so it must be set above this
        // point.
        keyCodes = new int[keyBufferSize];
        keyActions = new int[keyBufferSize];

        Display.getDisplay(this);
        screenHeight = -1;
        screenWidth = -1;
    }

    protected void startApp() {
        // Until VservManager.startMainApp is set, only the first call asks VservManager to show
        // its start screen and later calls do nothing; once it is set, every call goes to
        // startMainApp.
        if (VservManager.startMainApp) {
            startMainApp();
        } else if (!isStartInstanceRunning) {
            isStartInstanceRunning = true;
            configHashTable = new Hashtable();
            configHashTable.put("appId", "YOUR_APP_ID");
            new VservManager(this, configHashTable).showAtStart();
        }
    }
}
