/*
 * Runs one chase round. onEnter builds the tile map, the player and one Pursuer per filled slot,
 * then places the pursuers at random allowed spots, reporting eleven load steps to match
 * startLoad(11). After that, update and render act as a state machine over paused, timeOver,
 * resultShown and saved. A round runs until the player touches a pursuer, shows a catch card, and
 * ends when every pursuer is caught or time runs out. Scores go through ScoreTable,
 * showResultScreen hands control to a StageScreen, and onExit applies pendingLevel to the game.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PlayScene extends Screen
{
    public Game game;
    public TileMap map = null;
    public Player player = null;
    public Vector sprites = null;
    public Pursuer target = null;
    /**
     * Set while a catch card is on screen; updateResult clears it once the card has timed out.
     */
    public boolean resultShown = false;
    /**
     * Set when time runs out or the last pursuer is caught; from then on update takes the
     * end-of-round path.
     */
    public boolean timeOver = false;
    /**
     * Two-phase flag: once the score is stored, the next end-of-round update calls
     * showResultScreen instead of storing it again.
     */
    public boolean saved = false;
    public boolean quitting = false;
    public int ticks = 0;
    public boolean newRecord = false;
    public boolean paused = false;
    /**
     * Remaining round time in milliseconds. It goes negative once time runs out, which is how
     * render and update tell a timeout apart from catching everyone.
     */
    public int timeLeft = 0;
    public Animation indicator = null;
    /**
     * Level that onExit applies to the game; -1 leaves game.level unchanged.
     */
    public int pendingLevel = -1;
    public BaseFont hudFont = null;

    public PlayScene()
    {
        this.game = (Game)ScreenBase.input;
    }

    public final void onEnter()
    {
        ScreenBase.input.startLoad(11);
        this.map = new TileMap(this);
        ScreenBase.input.onLoadTick();

        this.player = new Player(this);
        this.sprites = new Vector();
        ScreenBase.input.onLoadTick();

        this.hudFont = new SystemFont(16);
        ScreenBase.input.onLoadTick();

        startRound(this.game.event);
        ScreenBase.input.onLoadTick();

        for (int i = 0; i < this.game.level; i++)
            addActor(this.game.slots[i]);
        ScreenBase.input.onLoadTick();

        for (int i = 0; i < this.game.level; i++)
        {
            // The +128 and -256 keep a 128-pixel margin from every map edge, provided randomBelow
            // stays under its argument. Example: a map 1024 wide and a sprite 32 wide give
            // randomBelow(736) + 128, so x falls in 128..863.
            int x = ColorUtil.randomBelow(this.map.mapPixelWidth - getActor(i).spriteWidth - 256) + 128;
            int y = ColorUtil.randomBelow(this.map.mapPixelHeight - getActor(i).spriteHeight - 256) + 128;
            // Positions are kept in fixed point, shifted left by fixedPointShift.
            x <<= ScreenBase.input.fixedPointShift;
            y <<= ScreenBase.input.fixedPointShift;
            getActor(i).setFixedPosition(x, y);

            // retry unless the actor stands on tiles 44..47 and far enough from the player
            int spawnTile;
            // Decrementing i makes the loop redo this actor with fresh coordinates, so the player
            // must already exist, because distanceTo measures against it.
            if ((spawnTile = getActor(i).getTileHere()) < 44 || spawnTile > 47 || getActor(i).distanceTo(this.player) < 140000)
                i--;
        }
        ScreenBase.input.onLoadTick();

        // Initial target for drawIndicator; updateRunning replaces it with the nearest pursuer on
        // every tick.
        this.target = getActor(0);
        ScreenBase.input.onLoadTick();

        LevelLoader ls = new LevelLoader("14");
        indicator = new SpriteAnimation(ls);
        ScreenBase.input.onLoadTick();

        ScreenBase.input.onLoadTick();

        // A zero-millisecond step runs the per-tick logic once, so the target and actors are
        // current before the first frame without taking any time off timeLeft.
        updateRunning(0);
        ScreenBase.input.onLoadTick();
        try
        {
            // Exceptions from this first update are printed and swallowed, so entering the scene
            // still reaches its last load tick.
            update(10);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ScreenBase.input.onLoadTick();
    }

    public final void onExit()
    {
        this.player = null;
        this.sprites = null;
        this.target = null;
        this.map = null;
        this.indicator = null;
        this.hudFont = null;
        // pendingLevel is applied only here, after the scene is left, so the round just played
        // keeps its level while its cards are shown.
        this.game.level = this.pendingLevel == -1 ? this.game.level : this.pendingLevel;
        System.gc();
    }

    public final void render(Graphics g) throws Exception
    {
        // The checks follow update's states: the catch card, then the time-up card after a
        // timeout, otherwise the board. With timeOver set and timeLeft not negative, nothing is
        // drawn.
        if (this.resultShown && !this.paused)
        {
            if (!this.saved)
                drawResult(g);
        }
        else
        {
            if (this.timeOver && this.timeLeft < 0 && !this.paused)
                drawTimeUp(g);
            else
            {
                if (!this.timeOver)
                    drawBoard(g);
                return;
            }
        }
    }

    public final void update(int ms) throws Exception
    {
        // Running logic runs only when no pause, timeout or card is active; otherwise the end of
        // the round moves forward across several calls. After all pursuers are caught (timeLeft >=
        // 0), the first call stores the score and the next one calls showResultScreen. After a
        // timeout, updateTimeout first waits out the time-up card.
        if ((!this.paused) && (!this.timeOver) && (!this.resultShown))
            updateRunning(ms);
        else
            if (this.resultShown)
                updateResult(ms);
            else if ((this.timeOver) && (!this.paused))
            {
                if (this.timeLeft < 0)
                    updateTimeout(ms);
                else
                    saveScore();
            }
        // Key 1 resumes play and clears both the key and fire flags, so those presses are consumed
        // here.
        if ((this.paused) && (!this.timeOver) && (!this.resultShown) && (this.game.digitKeysHeld[1]))
        {
            this.game.digitKeysHeld[1] = false;
            this.game.fireHeld = false;
            this.paused = false;
        }
        // Key 2 while paused quits: quitting makes showResultScreen go to the menu and reset
        // pendingLevel.
        if ((this.paused) && (this.game.digitKeysHeld[2]))
        {
            this.quitting = true;
            showResultScreen();
            return;
        }
    }

    private void addActor(int level)
    {
        // The slot value is passed to setLevel; onEnter calls this once per slot up to game.level.
        Pursuer p = new Pursuer(this);
        p.setLevel(level);
        this.sprites.addElement(p);
    }

    private Pursuer getActor(int index)
    {
        return (Pursuer)this.sprites.elementAt(index);
    }

    private void drawResult(Graphics g)
    {
        g.setColor(-1599984);
        g.fillRect(0,0, width,height);
        this.font.color = ColorUtil.WHITE;
        this.font.drawCentered(g, "VOCÊ PEGOU", this.height / 2 - this.font.getHeight());
        this.font.drawCentered(g, "UMA CELEBRIDADE", this.height / 2);
        // Once timeOver is set (the last pursuer was caught), the lower line shows the round
        // score; otherwise it shows the time still left.
        drawText(g, this.timeOver ? Game.intToString(computeScore()) + " pontos" : GameMidlet.formatTime(this.timeLeft), true, 0);
        if (this.newRecord)
            drawText(g, "Novo Recorde", true, this.hudFont.getHeight() * 3 / 2);
    }

    public int elapsed = 0;
    public boolean resultTimedOut = false;

    private void updateResult(int ms)
    {
        this.elapsed += ms;
        // After the last catch, the score is ranked against the level table for game.level; rank 0
        // means it beats the current best.
        if (this.timeOver)
        {
            ScoreTable t = new ScoreTable();
            t.load();

            if (t.findLevelRank(0, this.game.level, computeScore()) == 0)
                this.newRecord = true;
        }
        // The card closes over two calls. Once 3000 ms have passed or fire is held, resultTimedOut
        // is set; the following call resets elapsed and clears resultShown, handing back to
        // running or, if timeOver, to the end-of-round path.
        if (this.resultTimedOut)
        {
            this.game.fireHeld = false;
            this.elapsed = 0;
            this.resultTimedOut = false;
            this.resultShown = false;
        }
        else if ((this.elapsed > 3000) || (this.game.fireHeld))
            this.resultTimedOut = true;
    }

    private void showResultScreen()
    {
        StageScreen s = new StageScreen();
        if (this.quitting)
        {
            s.enterMenu();
            this.pendingLevel = -1;
        }
        else if (this.pendingLevel > this.game.slots.length)
        {
            // A pendingLevel beyond the slot count means the last level was just finished. For
            // example, 3 slots and level 3 give pendingLevel 4, so the run ends with game over and
            // totalScore is offered to the global table.
            String name = this.game.playerName;

            ScoreTable t = new ScoreTable();
            t.load();

            int rank = -1;
            // findGlobalRank returns -1 when the total beats none of the ten entries; the rank, -1
            // included, is passed to the game-over screen.
            if ((rank = t.findGlobalRank(0, this.game.level, totalScore())) != -1)
            {
                t.insertGlobalScore(name, 0, totalScore());
                t.save();
            }
            s.enterGameOver(totalScore(), rank);
        }
        else
        {
            s.enterLevelSelect();
        }
        this.game.setScene(s);
    }

    private void drawTimeUp(Graphics g)
    {
        if (!this.saved)
        {
            g.setColor(-1599984);
            g.fillRect(0,0, width,height);
            drawText(g, "Acabou o tempo", true, (this.height - this.hudFont.getHeight()) / 2);
        }
    }

    private void drawBoard(Graphics g)
    {
        this.map.drawMap(g);
        drawSprites(g);
        drawIndicator(g);
        drawText(g, GameMidlet.formatTime(this.timeLeft), false, 0);
        if (!this.paused)
            return;
        // The pause text is split at '|' and wrapped to the screen width minus 20. Only the first
        // returned list is drawn, centred vertically on a panel with 2 pixels of padding above and
        // below.
        ItemList[] lineLists = TextWrapper.wrapText("Pausado|'1' volta e '2' sair para o menu principal", '|', '^', this.hudFont, this.width - 20);
        TextLine[] lines = lineLists[0].items;
        int count = lineLists[0].count;
        g.setColor(ColorUtil.PANEL);
        int lineHeight = this.hudFont.getHeight();
        int y = (this.height - lineHeight * count) / 2;
        g.fillRect(0, y - 2, this.width, 4 + lineHeight * count);
        this.hudFont.setColor(255,255,255);
        for (int i = 0; i < count; i++)
        {
            this.hudFont.drawCentered(g,lines[i].text, y);
            y += lineHeight;
        }
    }

    private void updateRunning(int ms)
    {
        // Time is taken off before anything moves, so the tick that crosses zero still moves
        // actors and checks catches before timeOver is set.
        this.timeLeft -= ms;
        this.player.tick(ms);
        for (int i = 0; i < this.sprites.size(); i++)
            getActor(i).tick(ms);
        this.target = nearestActor(this.player);
        checkCaught();
        if (this.timeLeft < 0)
            this.timeOver = true;
        // The pause key is ignored on the tick in which time runs out, so a timed-out round cannot
        // be paused.
        if ((this.game.hashHeld) && (!this.timeOver))
        {
            this.game.hashHeld = false;
            this.paused = true;
        }
    }

    public final Pursuer nearestActor(Actor s)
    {
        // Needs at least one pursuer in sprites. Ties keep the earlier index, because only a
        // strictly smaller distance replaces the result.
        Pursuer result = getActor(0);
        int d = s.distanceTo(result);
        for (int i = 1; i < this.sprites.size(); i++)
        {
            int newD;
            if ((newD = s.distanceTo(getActor(i))) < d)
            {
                d = newD;
                result = getActor(i);
            }
        }
        return result;
    }

    private void drawIndicator(Graphics g)
    {
        // The arrow appears only while some part of the target lies outside the screen.
        if ((this.target.screenX < 0) || (this.target.screenX + this.target.spriteWidth > this.width) || (this.target.screenY < 0) || (this.target.screenY + this.target.spriteHeight > this.height))
        {
            // The offset grows with distance. d is the distance beyond the smaller screen side (in
            // fixed point) divided by 10000, capped at a tenth of the smaller side, then added to
            // 3/10 of that side. Example: a 240x320 screen caps d at 24 and adds 72, so the arrow
            // sits at most 96 pixels from the player's centre.
            int dx = (this.player.distanceTo(this.target) - Math.min(this.height << ScreenBase.input.fixedPointShift,
                    this.width << ScreenBase.input.fixedPointShift)) / 10000;
            int dy = dx;
            int d = Math.min(Math.min(this.width / 10, this.height / 10), Math.min(dx, dy));
            dx = d + Math.min(3 * this.width / 10, 3 * this.height / 10);
            dy = d + Math.min(3 * this.width / 10, 3 * this.height / 10);

            int x = this.player.screenX + this.player.spriteWidth / 2 - this.indicator.spriteWidth / 2;
            int y = this.player.screenY + this.player.spriteHeight / 2 - this.indicator.spriteHeight / 2;

            // Indicator positions are screen pixels times fixedPointScale. Direction 0 places the
            // arrow to the right, 2 below, 4 to the left, 6 above, and odd values on the diagonals
            // between; the frame always equals (direction + 2) mod 8.
            int base = ScreenBase.input.fixedPointScale;
            switch (this.player.directionTo(this.target))
            {
                case 0:
                    this.indicator.setFrame(2);
                    this.indicator.y = y * base;
                    this.indicator.x = (x + dx) * base;
                    break;
                case 1:
                    this.indicator.setFrame(3);
                    this.indicator.y = (y + dy) * base;
                    this.indicator.x = (x + dx) * base;
                    break;
                case 2:
                    this.indicator.setFrame(4);
                    this.indicator.y = (y + dy) * base;
                    this.indicator.x = x * base;
                    break;
                case 3:
                    this.indicator.setFrame(5);
                    this.indicator.y = (y + dy) * base;
                    this.indicator.x = (x - dx) * base;
                    break;
                case 4:
                    this.indicator.setFrame(6);
                    this.indicator.y = y * base;
                    this.indicator.x = (x - dx) * base;
                    break;
                case 5:
                    this.indicator.setFrame(7);
                    this.indicator.y = (y - dy) * base;
                    this.indicator.x = (x - dx) * base;
                    break;
                case 6:
                    this.indicator.setFrame(0);
                    this.indicator.y = (y - dy) * base;
                    this.indicator.x = x * base;
                    break;
                case 7:
                    this.indicator.setFrame(1);
                    this.indicator.y = (y - dy) * base;
                    this.indicator.x = (x + dx) * base;
                    break;
            }
            this.indicator.draw(g);
        }
    }

    private void drawSprites(Graphics g)
    {
        // The player goes first, then every pursuer; sorting this copy leaves the sprites Vector
        // in its original order.
        Actor[] z = new Actor[1 + this.sprites.size()];
        int i = 0;
        z[(i++)] = this.player;
        for (int t = 0; t < this.sprites.size(); t++)
            z[(i++)] = getActor(t);
        // bubble sort by bottom edge so lower actors are drawn on top
        for (i = 0; i < z.length; i++)
        {
            // ok stays true when a pass makes no swap, which ends the sort early.
            boolean ok = true;
            for (int j = 0; j < z.length - 1; j++)
                if (z[j].y + z[j].boxHeight > z[(j + 1)].y + z[(j + 1)].boxHeight)
                {
                    ok = false;
                    Actor temp = z[j];
                    z[j] = z[(j + 1)];
                    z[(j + 1)] = temp;
                }
            if (ok)
                break;
        }
        for (i = 0; i < z.length; i++)
            z[i].draw(g);
    }

    private void drawText(Graphics g, String s, boolean center, int yStart)
    {
        int v;
        // Text brightness pulses with time: timeLeft/100 mod 120 is folded into 0..60, and adding
        // 195 gives a grey from 195 to 255. Example: timeLeft 9000 gives 90, folded to 30, for a
        // shade of 225.
        if ((v = this.timeLeft / 100 % 120) >= 60)
            v = 120 - v;
        v += 195;
        this.hudFont.setColor(0,0,0);
        int x = 0;
        if (center)
            x = (this.width - this.hudFont.stringWidth(s)) / 2;
        // A black copy drawn one pixel down and right acts as a shadow under the grey text.
        this.hudFont.drawString(g, s, x + 1, yStart + 1);
        this.hudFont.setColor(v, v, v);
        this.hudFont.drawString(g, s, x, yStart);
    }

    private int computeScore()
    {
        // The score is the remaining milliseconds plus Game.scoreTable's entry for each slot
        // played. For example, 12000 ms left and two slots worth 500 each give 13000.
        int result = this.timeLeft;
        for (int i = 0; i < this.game.level; i++)
            result += Game.scoreTable[this.game.slots[i]];
        return result;
    }

    private void saveScore()
    {
        // A second call, after the score was stored, just leaves the scene.
        if (this.saved)
        {
            showResultScreen();
            return;
        }
        // slotScores holds one entry per level at index level-1; totalScore sums them for the
        // global table.
        this.game.slotScores[(this.game.level - 1)] = computeScore();
        // event cycles 0,1,2 and selects the event of the next round.
        this.game.event = ((this.game.event + 1) % 3);
        this.pendingLevel = (this.game.level + 1);

        String name;
        if ((name = this.game.playerName) == null)
            name = "";

        ScoreTable t = new ScoreTable();
        t.load();

        // player.animState is passed as the table's mode index. insertLevelScore saves on its own
        // when the score ranks, and the save below writes the table again.
        t.insertLevelScore(name, this.player.animState, this.game.level, computeScore());

        t.save();
        this.saved = true;
    }

    private void startRound(int event)
    {
        this.map.loadStage(event);
        // Round length grows by 5 s per level: level 2 gives 70000 ms.
        this.timeLeft = (60000 + this.game.level * 5000);
    }

    private void checkCaught()
    {
        // Only the first touching pursuer is taken per tick, and returning right after
        // removeElement avoids indexing the shrunk Vector. Catching the last one sets timeOver
        // with time still left, which update treats as a completed level.
        for (int i = 0; i < this.sprites.size(); i++)
        {
            if (this.player.isTouching(getActor(i)))
            {
                this.resultShown = true;
                this.sprites.removeElement(getActor(i));
                this.timeOver = (this.sprites.size() == 0);
                return;
            }
        }
    }

    private int totalScore()
    {
        int result = 0;
        int[] score = this.game.slotScores;
        for (int i = 0; i < score.length; i++)
            result += score[i];
        return result;
    }

    public int timeLimit = 10000;

    private void updateTimeout(int ms)
    {
        // After the time-up card, timeLeft becomes 0 so later updates take the saveScore branch.
        // saved is cleared first so that saveScore stores the score, with remaining time counted
        // as 0, instead of leaving the scene.
        if (this.saved)
        {
            this.timeLeft = 0;
            this.saved = false;
            saveScore();
        }
        else
        {
            // The time-up card stays for timeLimit ms or until fire is held; setting saved only
            // marks the wait as done for the next call.
            this.ticks += ms;
            if ((this.ticks > this.timeLimit) || (this.game.fireHeld))
            {
                this.game.fireHeld = false;
                this.saved = true;
            }
        }
    }
}
