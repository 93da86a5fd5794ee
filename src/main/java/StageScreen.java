/*
 * Runs the menu scene as a state machine: render and update dispatch on stageMode to one paint and
 * one update method per mode, and the update methods read moveX, moveY and fireHeld on
 * ScreenBase.input and reset them so a key press acts once. Moving between modes inside the screen
 * calls an enter method, which only sets stageMode, then onEnter, which loads that mode's images
 * and sprites; the returns from level select, options and records call onExit and System.gc first.
 * Settings such as level, slots, event, soundOn and playerName are read and written directly on
 * the Game object behind ScreenBase.input, and setScene hands control to a RecordsScreen or a
 * PlayScene.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu screen that switches between several modes by stageMode: 0 main menu, 1 level select, 2
 * game over, 3 records chooser, 4 options. onEnter builds the resources for the current mode
 * and onExit drops them.
 */
public final class StageScreen extends Screen {
	public final String[] eventNames;
	/**
	 * Picks the paint and update pair; only the constructor and the enter methods assign it, and
	 * nothing is loaded for the new value until onEnter runs.
	 */
	public int stageMode;
		
	/**
	 * paintMenu sets its frame to selection, so frames 0 to itemCount - 1 of the sheet are shown.
	 */
	public Animation menuAnim;

	/**
	 * Same object as the Game's menuFont, so the constructor's black color applies wherever else
	 * that font is used.
	 */
	public BaseFont fontRenderer;
	
	public Sprite leftArrow;
	public Sprite rightArrow;
	
	/**
	 * Built fresh each time the exit entry is chosen, then handed to VservManager.
	 */
	static Hashtable configHashTable = null;

	/**
	 * Recreated by every onEnter; only the options mode ticks and draws it.
	 */
	public CodeField nameField;
	/**
	 * Picked through the Game's slots values, which must therefore lie in 0..2.
	 */
	public Sprite[] sprites;
	public Image background;
	// Background of the records and text screens, kept when onExit drops the others.
	public Image textBackground;

	public SystemFont fieldFont;
	/**
	 * Holds one idle frame and is indexed by variant, which must stay 0.
	 */
	public Image[] frames;

	/**
	 * Set by fire on the image row of level select; update then starts a PlayScene and render
	 * draws nothing.
	 */
	public boolean exiting;

	/**
	 * Menu positions of each action: mode-0 onEnter numbers them 0 to 5 and updateMenu compares
	 * selection with them, so itemCount must match.
	 */
	public int helpIndex;
	public int gameOverTime;
	public int gameOverElapsed;
	public int exitIndex;
	public int aboutIndex;
	public int recordRank;
	public int itemCount;
	public int optionsIndex;
	public int playIndex;
	public int recordsIndex;
	/**
	 * Row cursor shared by level select (0..1), options (0..2) and records (0..3), each wrapping
	 * separately.
	 */
	public int focus;
	public int selection;
	/**
	 * Level browsed in records mode, cycled within 1..3, separate from the Game's level.
	 */
	public int level;
	public int variant;
	public int pendingRank;
	public int pendingScore;
	public int shownScore;
	private boolean editingName;

	public StageScreen() {
		helpIndex = 0;
		background = null;
		fieldFont = null;
		gameOverTime = 15000;
		frames = null;
		sprites = null;
		leftArrow = null;
		rightArrow = null;
		exitIndex = 0;
		exiting = false;
		// Indexed by the game's event field in level select, so that value must stay within 0..2.
		eventNames = (new String[] { "Cocktel", "Festa VIP", "Casamento" });
		gameOverElapsed = 0;
		stageMode = 0;
		aboutIndex = 0;
		recordRank = -1;
		itemCount = 6;
		optionsIndex = 0;
		playIndex = 0;
		recordsIndex = 0;
		focus = 0;
		selection = 0;
		level = 1;
		variant = 0;
		shownScore = 0;
		editingName = false;
		// The cast here and throughout the class requires ScreenBase.input to be a Game.
		fontRenderer = ((Game) ScreenBase.input).menuFont;
		fontRenderer.color = ColorUtil.BLACK;
	}

	// Initialize the selected stage mode
	public final void onEnter() {
		fieldFont = new SystemFont(16);
		fieldFont.color = ColorUtil.GRAY;
		nameField = new CodeField(ScreenBase.input.textRenderer, fieldFont, 8);
		nameField.setAnchor(3);
		nameField.setPosition(width / 2, height / 2);
		setBackgroundRgb(226, 209, 192);
		// An exception while loading is printed and skips the rest of that mode's setup.
		try {
			switch (stageMode) {
			case 0:
				// The Game's level is reset to 1 next, so level select opened from Play starts at
				// level 1.
				textBackground = background = GameMidlet.loadImage("4");
				((Game) ScreenBase.input).level = 1;
				leftArrow = new Sprite("13");
				rightArrow = new Sprite("12");
				LevelLoader levels = new LevelLoader("3");
				menuAnim = new SpriteAnimation(levels);
				playIndex = 0;
				recordsIndex = 1;
				optionsIndex = 2;
				helpIndex = 3;
				aboutIndex = 4;
				exitIndex = 5;
				selection = playIndex;
				menuAnim.setPosition(width / 2, height);
				menuAnim.setAnchor(33);
				break;
			case 1:
			case 3:
				frames = new Image[1];
				sprites = new Sprite[3];
				leftArrow = new Sprite("13");
				rightArrow = new Sprite("12");
				for (int i = 0; i < frames.length; i++) {
					frames[i] = Player.idleFrame(i);
				}
				for (int i = 0; i < sprites.length; i++) {
					sprites[i] = new Sprite(Pursuer.getImage(i));
				}
				Sprite spr;
				int l = ((Game) ScreenBase.input).level;
				// Centers l sprites around scaleX(500). For example, with l = 3 and spriteWidth = 20,
				// the offsets are -20, 0, +20 from center, then shifted by -10 because l is odd.
				for (int i = 0; i < l; i++) {
					// slots needs at least l entries; if two slots hold the same value, one sprite
					// is moved twice and only its last position is kept.
					spr = sprites[((Game) ScreenBase.input).slots[i]];
					int offset = ScreenBase.input.scaleX(500)
							+ (i - (l / 2)) * spr.spriteWidth;
					if (l % 2 == 1) {
						offset -= spr.spriteWidth / 2;
					}
					spr.setPosition(offset, ScreenBase.input.scaleY(400));
				}
				break;
			case 2:
				frames = new Image[1];
				for (int i = 0; i < frames.length; i++) {
					frames[i] = Player.idleFrame(i);
				}
				shownScore = pendingScore;
				recordRank = pendingRank;
				// updateGameOver counts elapsed time into gameOverElapsed, so resetting it restarts
				// the game-over timer.
				gameOverElapsed = 0;
				break;
			case 4:
				leftArrow = new Sprite("13");
				rightArrow = new Sprite("12");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the prompt, frames[variant] at scaleY(100), the sprites placed by onEnter, the level
	 * and event caption at 6/8 of the height and Voltar at 7/8, with arrows beside the focused
	 * row.
	 */
	private void paintLevelSelect(Graphics g) {
		try {
			int kw = fontRenderer.stringWidth("Pressione 5");
			int kx = width / 2 - kw / 2;
			int ky = 1;
			fontRenderer.drawString(g, "Pressione 5", kx, ky);
			Image img = frames[variant];
			int x = width / 2 - img.getWidth() / 2;
			int y = ScreenBase.input.scaleY(100);
			g.drawImage(img, x, y, 20);
			Sprite spr;
			int l = ((Game) ScreenBase.input).level;
			for (int i = 0; i < l; i++) {
				spr = sprites[((Game) ScreenBase.input).slots[i]];
				spr.draw(g);
			}
			kw = fontRenderer.stringWidth(("Fase " + ((Game) ScreenBase.input).level) + ": "
					+ eventNames[((Game) ScreenBase.input).event]);
			kx = width / 2 - kw / 2;
			ky = (6 * height / 8) - fontRenderer.getHeight() / 2;
			fontRenderer.drawString(g, ("Fase " + ((Game) ScreenBase.input).level) + ": "
					+ eventNames[((Game) ScreenBase.input).event], kx, ky);
			kw = fontRenderer.stringWidth("Voltar");
			kx = width / 2 - kw / 2;
			ky = (7 * height / 8) - fontRenderer.getHeight() / 2;
			fontRenderer.drawString(g, "Voltar", kx, ky);
			if (focus == 0) {
				kx = x - 1 - leftArrow.spriteWidth;
				ky = y + img.getHeight() / 2 - leftArrow.spriteHeight / 2;
				leftArrow.drawAt(g, kx, ky);
				x = x + img.getWidth() + 1;
				y = y + img.getHeight() / 2 - rightArrow.spriteHeight / 2;
				rightArrow.drawAt(g, x, y);
			} else {
				kx = kx - 1 - leftArrow.spriteWidth;
				ky = ky + fontRenderer.getHeight() / 2 - leftArrow.spriteHeight / 2;
				rightArrow.drawAt(g, kx, ky);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void updateLevelSelect(int delta) {
		Sprite spr;
		int l = ((Game) ScreenBase.input).level;
		for (int i = 0; i < l; i++) {
			spr = sprites[((Game) ScreenBase.input).slots[i]];
			spr.tick(delta);
		}
		if (ScreenBase.input.moveY != 0) {
			// Adding 2 before the modulo keeps the result non-negative when moveY is -1, so focus
			// cycles between 0 and 1.
			focus = ((focus + ScreenBase.input.moveY) + 2) % 2;
			ScreenBase.input.moveY = 0;
		}
		if (ScreenBase.input.fireHeld) {
			ScreenBase.input.fireHeld = false;
			if (focus != 0) {
				// onExit drops the level-select resources before System.gc, and enterMenu must set
				// the mode before onEnter so the menu's resources are the ones built.
				onExit();
				System.gc();
				focus = 0;
				enterMenu();
				onEnter();
			} else {
				exiting = true;
			}
		}
	}

	/**
	 * Draws the prompt, the sound state at 3/8 of the height, the player name at 5/8 and Voltar at
	 * 7/8; focus 0 puts arrows on both sides of the sound text, other rows one arrow at their
	 * left.
	 */
	private void paintOptions(Graphics g) {
		int keyWidth = fontRenderer.stringWidth("Pressione 5");
		int keyX = width / 2 - keyWidth / 2;
		int keyY = 1;
		fontRenderer.drawString(g, "Pressione 5", keyX, keyY);
		String selectText = "para selecionar";
		keyWidth = fontRenderer.stringWidth(selectText);
		keyX = width / 2 - keyWidth / 2;
		keyY = fontRenderer.getHeight() + 2;
		fontRenderer.drawString(g, selectText, keyX, keyY);
		String text = ((Game) ScreenBase.input).soundOn ? "Som Ligado"
				: "Som Desligado";
		keyWidth = fontRenderer.stringWidth(text);
		keyX = width / 2 - keyWidth / 2;
		keyY = (3 * height / 8) - fontRenderer.getHeight() / 2;
		fontRenderer.drawString(g, text, keyX, keyY);
		String text2 = "Nome: " + ((Game) ScreenBase.input).playerName;
		int nameWidth = fontRenderer.stringWidth(text2);
		int nameX = width / 2 - nameWidth / 2;
		int nameY = (5 * height / 8) - fontRenderer.getHeight() / 2;
		fontRenderer.drawString(g, text2, nameX, nameY);
		String text3 = "Voltar";
		int backWidth = fontRenderer.stringWidth(text3);
		int backX = width / 2 - backWidth / 2;
		int backY = (7 * height / 8) - fontRenderer.getHeight() / 2;
		fontRenderer.drawString(g, text3, backX, backY);
		if (focus == 0) {
			int leftArrowX = keyX - 1 - leftArrow.spriteWidth;
			int leftArrowY = keyY + fontRenderer.getHeight() / 2
					- leftArrow.spriteHeight / 2;
			leftArrow.drawAt(g, leftArrowX, leftArrowY);
			keyX += fontRenderer.stringWidth(text) + 1;
		} else if (focus == 1) {
			keyX = nameX - 1 - rightArrow.spriteWidth;
			keyY = nameY;
		} else {
			keyX = backX - 1 - rightArrow.spriteWidth;
			keyY = backY;
		}
		keyY += fontRenderer.getHeight() / 2 - rightArrow.spriteHeight / 2;
		rightArrow.drawAt(g, keyX, keyY);
		if (!nameField.done) {
			nameField.draw(g);
		}
	}

	private void updateOptions() {
		boolean wasEditing = editingName;
		// nameField.tick returns false while the name is still being edited. The falling edge,
		// from editing to done, commits the typed text.
		editingName = !nameField.tick(ScreenBase.input.frameDiff);
		if (wasEditing && !editingName) {
			((Game) ScreenBase.input).playerName = nameField.getText();
			// Clearing fireHeld keeps the press that finished editing from also acting on the menu
			// below in this same call.
			ScreenBase.input.fireHeld = false;
		}
		if (editingName) {
			return;
		}
		// Left or right toggles sound only on row 0; elsewhere the move is discarded.
		if (ScreenBase.input.moveX != 0) {
			if (focus == 0) {
				((Game) ScreenBase.input).soundOn = !((Game) ScreenBase.input).soundOn;
			}
			ScreenBase.input.moveX = 0;
		}
		if (ScreenBase.input.moveY != 0) {
			// Moving up from row 0 gives (0 - 1 + 3) % 3 = 2, the Voltar row.
			focus = ((focus + ScreenBase.input.moveY) + 3) % 3;
			ScreenBase.input.moveY = 0;
		}
		if (ScreenBase.input.fireHeld) {
			ScreenBase.input.fireHeld = false;
			// Fire on the sound row is consumed with no effect; on the name row it resets the
			// field, whose next tick result then sets editingName.
			if (focus == 0 || focus == 1) {
				if (focus == 1) {
					nameField.reset();
				}
			} else {
				OptionsStorage.saveOptions((Game) ScreenBase.input);
				onExit();
				System.gc();
				focus = 0;
				enterMenu();
				onEnter();
			}
		}
	}

	/**
	 * Draws the prompt, with its second line only when vibrateOn is false, frames[variant] at 2/8
	 * of the height, the records level at 4/8, the overall-record entry at 5/8 and Voltar at 7/8.
	 */
	private void paintRecords(Graphics g) {
		String text = "Pressione 5";

		// FIRST LINE
		int keyWidth = fontRenderer.stringWidth(text);
		int keyX = width / 2 - keyWidth / 2;
		int keyY = 1;
		fontRenderer.drawString(g, text, keyX, keyY);

		if (!((Game) ScreenBase.input).vibrateOn) {
			// SECOND LINE
			String text2 = "para entrar";
			keyWidth = fontRenderer.stringWidth(text2);
			keyX = width / 2 - keyWidth / 2;
			keyY = fontRenderer.getHeight() + 2;
			fontRenderer.drawString(g, text2, keyX, keyY);
		}

		// VARIANT
		Image img = frames[variant];
		int x = width / 2 - img.getWidth() / 2;
		int y = (2 * height / 8) - img.getHeight() / 2;
		g.drawImage(img, x, y, 20);

		// STAGE
		String stageText = "Fase: " + level;
		int stageWidth = fontRenderer.stringWidth(stageText);
		int stageX = width / 2 - stageWidth / 2;
		int stageY = (4 * height / 8) - fontRenderer.getHeight() / 2;
		fontRenderer.drawString(g, stageText, stageX, stageY);

		// RECORDS
		text = "Ver recorde geral";
		int scoreWidth = fontRenderer.stringWidth(text);
		int scoreX = width / 2 - scoreWidth / 2;
		int scoreY = (5 * height / 8) - fontRenderer.getHeight() / 2;
		fontRenderer.drawString(g, text, scoreX, scoreY);

		// BACK
		text = "Voltar";
		int backWidth = fontRenderer.stringWidth(text);
		int backX = width / 2 - backWidth / 2;
		int backY = (7 * height / 8) - fontRenderer.getHeight() / 2;
		fontRenderer.drawString(g, text, backX, backY);

		int arrowX, arrowY;
		Sprite heightArrow;
		if (focus == 0) {
			arrowX = x - 1 - leftArrow.spriteWidth;
			arrowY = y + img.getHeight() / 2 - leftArrow.spriteHeight / 2;
			leftArrow.drawAt(g, arrowX, arrowY);
			arrowX = x + img.getWidth() + 1;
			arrowY = y + img.getHeight() / 2;
			heightArrow = rightArrow;
		} else if (focus == 1) {
			arrowX = stageX - 1 - leftArrow.spriteWidth;
			arrowY = stageY + fontRenderer.getHeight() / 2
					- leftArrow.spriteHeight / 2;
			leftArrow.drawAt(g, arrowX, arrowY);
			arrowX = stageX + fontRenderer.stringWidth(stageText) + 1;
			arrowY = stageY + fontRenderer.getHeight() / 2;
			heightArrow = rightArrow;
		} else {
			if (focus == 2) {
				arrowX = scoreX - 1 - leftArrow.spriteWidth;
				arrowY = scoreY;
			} else {
				arrowX = backX - 1 - leftArrow.spriteWidth;
				arrowY = backY;
			}
			heightArrow = leftArrow;

			arrowY += fontRenderer.getHeight() / 2;
		}
		// arrowY holds the row's vertical centre here and moves up by half an arrow height to
		// centre the arrow.
		arrowY -= heightArrow.spriteHeight / 2;
		rightArrow.drawAt(g, arrowX, arrowY);
	}

	private void updateRecords() {
		// Both directions change level only on row 1 and wrap in 1..3: left maps 1 to 3, 3 to 2
		// and 2 to 1 (for 3: 3 - 2 + 3 = 4, then 4 % 3 + 1 = 2), right maps 1 to 2, 2 to 3, 3 to
		// 1.
		if (ScreenBase.input.moveX == -1) {
			if (focus == 1) {
				level = level - 2 + 3;
				level = (level % 3) + 1;
			}
		} else if (ScreenBase.input.moveX == 1) {
			if (focus == 1) {
				level = (level % 3) + 1;
			}
		}
		if (ScreenBase.input.moveX != 0) {
			ScreenBase.input.moveX = 0;
		}
		if (ScreenBase.input.moveY != 0) {
			focus = ((focus + ScreenBase.input.moveY) + 4) % 4;
			ScreenBase.input.moveY = 0;
		}
		if (ScreenBase.input.fireHeld) {
			ScreenBase.input.fireHeld = false;
			// Rows 0 to 2 all open a RecordsScreen with the current variant and level, the flag
			// being true only from the overall-record row.
			if (focus == 0 || focus == 1 || focus == 2) {
				enterRecords();
				ScreenBase.input.setScene(new RecordsScreen(this, 2, variant,
						level, focus == 2, textBackground));
			} else {
				onExit();
				System.gc();
				focus = 0;
				enterMenu();
				onEnter();
			}
		}
	}

	/**
	 * In game-over mode delta is elapsed time. The screen returns to the main menu once
	 * gameOverTime has passed (15000 by default) or when fire is pressed.
	 */
	private void updateGameOver(int delta) {
		gameOverElapsed += delta;
		if ((gameOverElapsed >= gameOverTime) || (ScreenBase.input.fireHeld)) {
			ScreenBase.input.fireHeld = false;
			enterMenu();
			onEnter();
		}
	}

	/**
	 * Lines below the title start at (height - 3 * vSpace) / 2 and sit two font heights apart;
	 * with height 320 and vSpace 20 the label is at 130, the score at 170 and the record notice at
	 * 210.
	 */
	private void paintGameOver(Graphics g) {
		int vSpace = fontRenderer.getHeight();
		fontRenderer.drawCentered(g, "Fim de Jogo",
				fontRenderer.getHeight());
		String keyText = "Pontuação Total";
		int keyX = (width - fontRenderer.stringWidth(keyText)) / 2;
		int keyY = (height - vSpace * 3) / 2;
		fontRenderer.drawString(g, keyText, keyX, keyY);
		String scoreText = Game.intToString(shownScore);
		keyX = (width - fontRenderer.stringWidth(scoreText)) / 2;
		keyY = (height - vSpace * 3) / 2 + vSpace * 2;
		fontRenderer.drawString(g, scoreText, keyX, keyY);
		if (recordRank == 0) {
			String recordText = "Novo Recorde";
			keyX = (width - fontRenderer.stringWidth(recordText)) / 2;
			keyY = (height - vSpace * 3) / 2 + vSpace * 4;
			fontRenderer.drawString(g, recordText, keyX, keyY);
		}
	}

	private void paintMenu(Graphics g) {
		try {
			if (background != null) {
				g.drawImage(background, width / 2, height / 2, 3);
			}
			SpriteAnimation spr = (SpriteAnimation) menuAnim;
			// Sprite coordinates are stored scaled by fixedPointScale and are divided back to
			// pixels before the arrows are placed.
			int x = spr.x / ScreenBase.input.fixedPointScale - spr.spriteWidth / 2;
			int y = spr.y / ScreenBase.input.fixedPointScale - spr.spriteHeight;
			spr.setFrame(selection);
			spr.draw(g);
			// Arrows are placed against the current cell: cellOffsetX and cellOffsetY move from
			// the sprite's corner to the cell, and the right arrow goes one pixel past frameWidth.
			int kx = x - 1 - leftArrow.spriteWidth + spr.cellOffsetX;
			int ky = y + spr.spriteHeight / 2 - leftArrow.spriteHeight / 2 + spr.cellOffsetY;
			leftArrow.drawAt(g, kx, ky);
			kx = x + spr.cellOffsetX + spr.frameWidth + 1;
			ky = y + spr.cellOffsetY + spr.frameHeight / 2 - rightArrow.spriteHeight / 2;
			rightArrow.drawAt(g, kx, ky);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateMenu(int delta) {
		menuAnim.tick(delta);
		rightArrow.tick(delta);
		leftArrow.tick(delta);
		if (ScreenBase.input.moveX != 0) {
			// Adding itemCount before the modulo keeps the wrap non-negative when moveX is -1.
			selection = ((selection + ScreenBase.input.moveX) + itemCount)
					% itemCount;
			ScreenBase.input.moveX = 0;
		}
		if (ScreenBase.input.fireHeld) {
			ScreenBase.input.fireHeld = false;
			// Play resets the Game's event to 0 and the focus before level select, so it opens on
			// the image row showing the first event name.
			if (selection == playIndex) {
				onExit();
				((Game) ScreenBase.input).event = 0;
				focus = 0;
				enterLevelSelect();
				onEnter();
			} else if (selection == recordsIndex) {
				// Records and options are modes of this screen, while help and about open
				// RecordsScreen scenes with 0 and 1 as second argument.
				enterRecords();
				onEnter();
			} else if (selection == helpIndex) {
				ScreenBase.input.setScene(new RecordsScreen(this, 0, variant,
						level, (focus != 2), textBackground));
			} else if (selection == aboutIndex) {
				ScreenBase.input.setScene(new RecordsScreen(this, 1, variant,
						level, (focus != 2), textBackground));
			} else if (selection == optionsIndex) {
				enterOptions();
				onEnter();
			} else if (selection == exitIndex) {
				// Exit sets the input's stopped flag, puts a new table with an appId entry in the
				// static configHashTable and passes it with the input object to the end-screen
				// manager.
				ScreenBase.input.stopped = true;
				configHashTable = new Hashtable() ;
				configHashTable.put("appId", "YOUR_APP_ID");
				
			    new VservManager(ScreenBase.input,StageScreen.configHashTable).showAtEnd();
			}
		}
	}

	/**
	 * The enter methods only set stageMode; nothing is loaded until onEnter runs.
	 */
	public final void enterMenu() {
		stageMode = 0;
	}

	private void enterOptions() {
		stageMode = 4;
	}

	private void enterRecords() {
		stageMode = 3;
	}

	/**
	 * Score and rank wait as pending values until onEnter in mode 2 copies them for display.
	 */
	public final void enterGameOver(int score, int rank) {
		stageMode = 2;
		pendingScore = score;
		pendingRank = rank;
	}

	public final void enterLevelSelect() {
		stageMode = 1;
	}

	/**
	 * Only drops references. It never clears the name field, the counters, or the mode.
	 */
	public final void onExit() {
		background = null;
		fieldFont = null;
		menuAnim = null;
		frames = null;
		sprites = null;
		leftArrow = null;
		rightArrow = null;
	}

	public final void render(Graphics g) throws Exception {
		if (exiting) {
			return;
		}
		if (stageMode == 0) {
			paintMenu(g);
		} else if (stageMode == 1) {
			paintLevelSelect(g);
		} else if (stageMode == 3) {
			paintRecords(g);
		} else if (stageMode == 4) {
			paintOptions(g);
		} else if (stageMode == 2) {
			paintGameOver(g);
		}
	}

	/**
	 * Only the menu, level select and game over get the elapsed time; records and options react to
	 * input alone.
	 */
	public final void update(int ms) throws Exception {
		if (exiting) {
			ScreenBase.input.setScene(new PlayScene());
			return;
		}
		if (stageMode == 0) {
			updateMenu(ms);
		} else if (stageMode == 1) {
			updateLevelSelect(ms);
		} else if (stageMode == 3) {
			updateRecords();
		} else if (stageMode == 2) {
			updateGameOver(ms);
		} else if (stageMode == 4) {
			updateOptions();
		}
	}
}
