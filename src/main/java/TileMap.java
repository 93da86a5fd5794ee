/*
 * Loads a tile map from a resource stream, draws the part under the camera and reports tile types
 * at fixed-point positions. loadStage reads the map, cuts the tile sheet into per-tile images,
 * places the player and fills cellImages and cellTypes per cell. centerCamera sets cameraX and
 * cameraY from the player for drawMap. tileAt and cellTypeAt divide by the fixed cell sizes that
 * loading sets.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap extends ScreenBase {
	  public PlayScene world;

	  public Game game;

	  public TileMap(PlayScene world) {
	    this.game = (Game)ScreenBase.input;
	    this.world = world;
	  }

	  public Image[] tileImages = null;

	  public short[] tileTypes = null;

	  public int sheetCols = 0;

	  public int tileHeight = 0;

	  public int fixedTileHeight = 0;

	  public int sheetRows = 0;

	  public int tileWidth = 0;

	  public int fixedTileWidth = 0;

	  public Image[][] cellImages = null;

	  public short[][] cellTypes = null;

	  public int scrollSpeed = 50;

	  public int offsetX = 0;

	  public int smoothX = 0;

	  public int offsetY = 0;

	  public int smoothY = 0;

	  public int phase = -1;

	  public int mapPixelHeight = 0;

	  public int mapPixelWidth = 0;

	  public int mapWidth = 0;

	  public int mapHeight = 0;

	  public int cameraX = 0;

	  public int cameraY = 0;

	  public int visibleRows = 0;

	  public int visibleCols = 0;

	  public int targetX = 0;

	  public int targetY = 0;

	  public int fixedCellHeight = 0;

	  public int fixedCellWidth = 0;

	  public final void drawMap(Graphics g) {
	    // The grid starts from the tile under the camera's top-left corner and is shifted by the
	    // remainder. For example, cameraX 37 with 16-pixel tiles starts at column 2, drawn at x =
	    // -5. Columns and rows are clamped to the map.
	    int startCol = this.cameraX / this.tileWidth;
	    int startRow = this.cameraY / this.tileHeight;
	    int endCol = Math.min(startCol + this.visibleCols, this.mapWidth);
	    int endRow = Math.min(startRow + this.visibleRows + 16, this.mapHeight);
	    ScreenBase.input.setFullClip(g);
	    int cellWidth = this.tileWidth;
	    int cellHeight = this.tileHeight;
	    int baseX = -(this.cameraX % cellWidth);
	    int baseY = -(this.cameraY % cellHeight);
	    int numCols = endCol - startCol;
	    int numRows = endRow - startRow;
	    for (int col = 0, x = baseX; col < numCols; col++, x += cellWidth) {
	      for (int row = 0, y = baseY; row < numRows; row++, y += cellHeight)
	        g.drawImage(this.cellImages[startCol + col][startRow + row], x, y, 20); 
	    } 
	  }

	  public final int tileAt(int x, int y) {
	    int col = x / this.fixedCellWidth;
	    int row = y / this.fixedCellHeight;
	    // Positions off the map count as type 1. The sign check is needed because integer division
	    // would put small negative values in column 0.
	    if (x < 0 || y < 0 || col >= this.mapWidth || row >= this.mapHeight)
	      return 1; 
	    return this.tileTypes[this.cellTypes[col][row]];
	  }

	  private void loadMap(String name) {
	    DataInputStream dit = null;
	    try {
	      InputStream in = this.game.getResourceStream(name);
	      dit = new DataInputStream(in);
	      // A header other than 3, or a format other than 1, ends loading with the sizes and
	      // arrays left unset.
	      int sig = GameMidlet.readSwappedInt(dit);
	      if (sig != 3)
	        return; 
	      this.mapWidth = GameMidlet.readSwappedInt(dit);
	      this.mapHeight = GameMidlet.readSwappedInt(dit);
	      int tileWidth = GameMidlet.readSwappedInt(dit);
	      int tileHeight = GameMidlet.readSwappedInt(dit);
	      this.visibleCols = this.width / tileWidth + 1;
	      this.visibleRows = this.height / tileHeight + 1;
	      // Two 32-byte strings and a later int are read only to skip them.
	      GameMidlet.readString(dit, 32);
	      GameMidlet.readString(dit, 32);
	      String imageName = "15";
	      int format = GameMidlet.readSwappedInt(dit);
	      if (format != 1)
	        return; 
	      int numTiles = GameMidlet.readSwappedInt(dit);
	      int startTileX = GameMidlet.readSwappedInt(dit);
	      int startTileY = GameMidlet.readSwappedInt(dit);
	      GameMidlet.readSwappedInt(dit);
	      this.world.player.setFixedPosition(
	          startTileX * ScreenBase.input.fixedPointScale, 
	          startTileY * ScreenBase.input.fixedPointScale);
	      this.tileWidth = tileWidth;
	      this.tileHeight = tileHeight;
	      this.fixedTileWidth = this.tileWidth * ScreenBase.input.fixedPointScale;
	      this.fixedTileHeight = this.tileHeight * ScreenBase.input.fixedPointScale;
	      Image sheet = GameMidlet.loadImage(imageName);
	      this.sheetCols = sheet.getWidth() / this.tileWidth;
	      this.sheetRows = sheet.getHeight() / this.tileHeight;
	      this.tileImages = new Image[numTiles];
	      // Each sheet cell is copied by drawing the sheet shifted up and left. Index = column +
	      // row × sheetCols, so column 3, row 2 of an 8-column sheet is tile 19; numTiles must
	      // cover every sheet cell.
	      for (int ty = 0; ty < this.sheetCols; ty++) {
	        for (int tx = 0; tx < this.sheetRows; tx++) {
	          int tileIndex = ty + tx * this.sheetCols;
	          this.tileImages[tileIndex] = Image.createImage(tileWidth, tileHeight);
	          this.tileImages[tileIndex].getGraphics().drawImage(sheet, -ty * this.tileWidth, -tx * this.tileHeight, 
	              20);
	        } 
	      } 
	      this.fixedCellWidth = this.fixedTileWidth;
	      this.fixedCellHeight = this.fixedTileHeight;
	      this.cellTypes = new short[this.mapWidth][this.mapHeight];
	      this.cellImages = new Image[this.mapWidth][this.mapHeight];
	      // The file stores cells row by row, while the arrays are indexed [column][row]. Each
	      // byte selects both the image and the type id.
	      for (int yy = 0; yy < this.mapHeight; yy++) {
	        for (int xx = 0; xx < this.mapWidth; xx++) {
	          int tileId = dit.readUnsignedByte();
	          this.cellImages[xx][yy] = this.tileImages[(short)tileId];
	          this.cellTypes[xx][yy] = (short)tileId;
	        } 
	      } 
	      this.mapPixelWidth = this.mapWidth * tileWidth;
	      this.mapPixelHeight = this.mapHeight * tileHeight;
	      this.tileTypes = new short[numTiles];
	      // One byte per tile follows the cells, and tileAt maps each cell id through this table.
	      readTiles(this.tileTypes, dit, numTiles);
	    } catch (IOException ioe) {
	      ioe.printStackTrace();
	    } finally {
	      try {
	        dit.close();
	      } catch (IOException ioe) {
	        ioe.printStackTrace();
	      } 
	    } 
	  }

	  public final int cellTypeAt(int x, int y) {
	    return this.cellTypes[x / this.fixedCellWidth][y / this.fixedCellHeight];
	  }

	  public final void loadStage(int event) {
	    this.phase = 1;
	    loadMap(OptionNames.mapNames[1]);
	  }

	  public final void centerCamera() {
	    // The smoothed offset is updated before use. The camera centers the player sprite and is
	    // clamped to 0 first, so a map smaller than the screen ends with a negative camera.
	    smoothCamera();
	    this.cameraX = this.world.player.pixelX 
	      + this.world.player.spriteWidth / 2 - this.width / 2 
	      + this.offsetX;
	    this.cameraY = this.world.player.pixelY 
	      + this.world.player.spriteHeight / 2 - this.height / 2 
	      + this.offsetY;
	    this.cameraX = Math.max(0, this.cameraX);
	    this.cameraY = Math.max(0, this.cameraY);
	    this.cameraX = Math.min(this.mapPixelWidth - this.width, this.cameraX);
	    this.cameraY = Math.min(this.mapPixelHeight - this.height, this.cameraY);
	  }

	  private void smoothCamera() {
	    // Each call moves the smoothed values scrollSpeed percent toward the target; for example,
	    // 50 from 0 toward 1000 gives 500, then 750.
	    this.smoothX += (this.targetX - this.smoothX) * this.scrollSpeed / 100;
	    this.smoothY += (this.targetY - this.smoothY) * this.scrollSpeed / 100;
	    this.offsetX = this.smoothX / ScreenBase.input.fixedPointScale;
	    this.offsetY = this.smoothY / ScreenBase.input.fixedPointScale;
	  }

	  private static void readTiles(short[] tiles, DataInputStream dis, int count) throws IOException {
	    for (int idx = 0; idx < count; idx++)
	      tiles[idx] = (short)dis.readUnsignedByte(); 
	  }
	}
