/*
 * Moves an enemy actor across the tile map in eight directions, held in state as 0 = +x, 2 = +y, 4
 * = -x and 6 = -y, with odd values diagonal. setLevel takes speed, range and distance limits from
 * the three-entry tables and builds the walking animations, and updateBounds derives the probe
 * step from the tile size. Each onInput call runs advance. When the current leg is nearly used up,
 * advance either picks a new leg with pickDirection or stops. It then moves by speed × dt and
 * recomputes the screen position from the map camera.
 */
import javax.microedition.lcdui.Image;

public final class Pursuer extends Actor {
	  public int[] colors = {
	    ColorUtil.rgb(50, 171, 87), 
	    ColorUtil.rgb(171, 50, 87), 
	    ColorUtil.rgb(50, 87, 171) };

	  public static final String[] imageNames = { "1", "1", "1" };

	  public static final String[] altImageNames = { "2", "2", "2" };

	  public static final int[] speeds = { 45, 48, 50 };

	  public static final int[] radii = { 10000, 13000, 16000 };

	  public static final int[] lowCosts = { 200000, 170000, 140000 };

	  public static final int[] highCosts = { 400000, 350000, 300000 };

	  public int radius = 0;

	  public int minRange = 0;

	  public int budget = 0;

	  public int maxRange = 0;

	  public int maxCost = 0;

	  public int maxSteps = 0;

	  public int speed = 0;

	  public int remaining = 0;

	  public LevelLoader grid = null;

	  private static Image loadImage(String name) {
	    return GameMidlet.loadImage(name);
	  }

	  public static final Image getImage(int index) {
	    return loadImage(imageNames[index]);
	  }

	  public PlayScene world;

	  public Pursuer(PlayScene world) {
	    this.world = world;
	    this.map = world.map;
	  }

	  private void pickDirection(Actor target) {
	    // The search starts opposite directionTo(target). Adding 8 before % 8 keeps dir - 1 and
	    // dir - 2 in range; for example, dir 0 probes 1, 7, 2 and 6.
	    int dir = (directionTo(target) + 4) % 8;
	    int total = 0;
	    int cost = measureDistance(dir);
	    int costCw = measureDistance((dir + 1) % 8);
	    int costCcw = measureDistance((dir - 1 + 8) % 8);
	    int costCw2 = measureDistance((dir + 2) % 8);
	    int costCcw2 = measureDistance((dir - 2 + 8) % 8);
	    // The straight direction is kept unless a one- or two-step turn gives a longer free run.
	    // One-step turns win ties with two-step turns, and equal sides are settled by a coin flip.
	    // Example: cost 0, cw 3000, ccw 3000, cw2 5000, ccw2 1000 picks dir + 2 with total 5000.
	    if (cost < Math.max(costCw, costCcw) 
	      || cost < Math.max(costCw2, costCcw2)) {
	      if (Math.max(costCw, costCcw) >= Math.max(costCw2, costCcw2)) {
	        total = Math.max(costCw, costCcw);
	        if (costCw > costCcw) {
	          dir = (dir + 1) % 8;
	        } else if (costCw < costCcw) {
	          dir = (dir - 1 + 8) % 8;
	        } else if (ColorUtil.randomBelow(2) == 0) {
	          dir = (dir + 1) % 8;
	        } else {
	          dir = (dir - 1 + 8) % 8;
	        } 
	      } else {
	        total = Math.max(costCw2, costCcw2);
	        if (costCw2 > costCcw2) {
	          dir = ((dir + 2) % 8);
	        } else if (costCw2 < costCcw2) {
	          dir = (dir - 2 + 8) % 8;
	        } else if (ColorUtil.randomBelow(2) == 0) {
	          dir = ((dir + 2) % 8);
	        } else {
	          dir = (dir - 2 + 8) % 8;
	        } 
	      } 
	    } else {
	      total = cost;
	    } 
	    this.state = dir;
	    this.remaining = Math.min(total, this.maxRange);
	  }

	  /**
	   * level indexes the three-entry tables, so only 0 to 2 are valid.
	   */
	  public final void setLevel(int level) {
	    configure(level, speeds[level], radii[level], 
	        lowCosts[level], highCosts[level]);
	  }

	  public final void onInput(int dt) {
	    advance(dt, false);
	  }

	  public final int getPadX() {
	    return this.boxWidth / 4;
	  }

	  public final int getPadY() {
	    return 2 * this.boxHeight / 3;
	  }

	  private final void configure(int level, int speed, int maxRange, int budget, int maxCost) {
	    // The LevelLoader is built only on the first call and is reused by later levels.
	    if (this.grid == null)
	      this.grid = new LevelLoader(
	          altImageNames[level], 
	          this.colors[0], this.colors[level]);  
	    int w = this.grid.cellWidth;
	    int h = this.grid.cellHeight;
	    this.speed = speed;
	    this.maxRange = maxRange;
	    this.budget = budget;
	    this.maxCost = maxCost;
	    this.downAnim = new SpriteAnimation(this.grid);
	    this.rightAnim = new SpriteAnimation(this.grid);
	    this.leftAnim = new SpriteAnimation(this.grid);
	    this.upAnim = new SpriteAnimation(this.grid);
	    Animation[] las = { 
	        this.downAnim, this.rightAnim, this.leftAnim, this.upAnim };
	    // All four animations use the frame sequence 0, 1, 0, 2 at 100 ticks each, and idx follows
	    // the down, right, left, up order of las.
	    for (int idx = 0; idx < 4; idx++) {
	      Animation la = las[idx];
	      la.frameTicks = 100;
	      la.clear();
	      la.addFrame(0, idx);
	      la.addFrame(1, idx);
	      la.addFrame(0, idx);
	      la.addFrame(2, idx);
	      la.setLoopFrame(0);
	    } 
	    this.spriteWidth = w;
	    this.spriteHeight = h;
	    // Positions are kept in fixed point, fixedPointScale units per pixel, so the box sizes are
	    // scaled the same way.
	    this.boxWidth = this.spriteWidth * ScreenBase.input.fixedPointScale;
	    this.boxHeight = this.spriteHeight * ScreenBase.input.fixedPointScale;
	    updateBounds();
	  }

	  public final void updateBounds() {
	    super.updateBounds();
	    // radius is the mean fixed-point tile size, and maxSteps is how many radius steps fit in
	    // budget. For example, tiles of 4096 by 4096 and the level 0 budget of 200000 give 48
	    // steps; zero tile sizes would make the division throw.
	    this.radius = (this.map.fixedTileWidth + this.map.fixedTileHeight) / 2;
	    this.maxSteps = this.budget / this.radius;
	  }

	  private void chaseTarget() {
	    pickDirection(this.world.player);
	  }

	  // Steps outward in the given direction until a blocked cell or the step limit.
	  private int measureDistance(int dir) {
	    int total = 0;
	    int len = this.radius;
	    // Diagonal probes shorten each axis to 7/10, so the diagonal step is about as long as a
	    // straight one (0.7 × √2 ≈ 0.99).
	    if (dir % 2 == 1)
	      len = len * 7 / 10; 
	    int probeX = this.x;
	    int probeY = this.y;
	    int dx = 0;
	    int dy = 0;
	    switch (dir) {
	      case 0:
	        dx += len;
	        break;
	      case 1:
	        dx += len;
	        dy += len;
	        break;
	      case 2:
	        dy += len;
	        break;
	      case 3:
	        dx -= len;
	        dy += len;
	        break;
	      case 4:
	        dx -= len;
	        break;
	      case 5:
	        dx -= len;
	        dy -= len;
	        break;
	      case 6:
	        dy -= len;
	        break;
	      case 7:
	        dx += len;
	        dy -= len;
	        break;
	    } 
	    // There are maxSteps + 1 probes, each free one adding len. The result therefore ranges
	    // from 0, when the first probe is blocked, to (maxSteps + 1) × len.
	    for (int s = this.maxSteps; s >= 0; s--) {
	      probeX += dx;
	      probeY += dy;
	      if (hasObstacle(probeX, probeY) == 1)
	        break; 
	      total += len;
	    } 
	    return total;
	  }

	  private void advance(int dt, boolean chase) {
	    int nx = this.x;
	    int ny = this.y;
	    // onInput passes chase as false, which skips every chase branch. In that case the pursuer
	    // moves only while the player is within maxCost, and it stops when a leg ends farther
	    // away.
	    if (chase && 
	      distanceTo(this.world.player) < this.maxCost)
	      this.remaining = 0; 
	    // A new direction is chosen only when this frame would use up the remaining leg; otherwise
	    // state is kept.
	    if (this.remaining <= this.speed * dt) {
	      if (distanceTo(this.world.player) > this.maxCost) {
	        if (chase) {
	          Pursuer nearest = this.world.nearestActor(this);
	          if (distanceTo(nearest) < this.maxCost) {
	            this.remaining = 0;
	          } else {
	            pickDirection(nearest);
	          } 
	        } else {
	          this.remaining = 0;
	        } 
	      } else {
	        chaseTarget();
	      } 
	      if (chase && 
	        distanceTo(this.world.player) <= this.minRange)
	        this.remaining = 0; 
	    } 
	    this.walking = (this.remaining != 0);
	    if (this.walking) {
	      // Straight moves use speed × dt capped by remaining, and diagonal moves go 7/10 of that
	      // on each axis. For example, speed 45 and dt 20 give move 900 and diagStep 630, and
	      // remaining drops by the per-axis amount.
	      int move = Math.min(this.speed * dt, this.remaining);
	      int diagStep = Math.min(
	          move * 7 / 10, this.remaining);
	      this.remaining -= (this.state % 2 == 0) ? move : diagStep;
	      switch (this.state) {
	        case 0:
	          nx += move;
	          break;
	        case 1:
	          nx += diagStep;
	          ny += diagStep;
	          break;
	        case 2:
	          ny += move;
	          break;
	        case 3:
	          nx -= diagStep;
	          ny += diagStep;
	          break;
	        case 4:
	          nx -= move;
	          break;
	        case 5:
	          nx -= diagStep;
	          ny -= diagStep;
	          break;
	        case 6:
	          ny -= move;
	          break;
	        case 7:
	          nx += diagStep;
	          ny -= diagStep;
	          break;
	      } 
	    } 
	    setFixedPosition(nx, ny);
	    this.screenX = this.x / ScreenBase.input.fixedPointScale - this.world.map.cameraX;
	    this.screenY = this.y / ScreenBase.input.fixedPointScale - this.world.map.cameraY;
	  }
	}
