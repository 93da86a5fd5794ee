/*
 * Loads sprite sheets from the game's resources and checks their parsed grid, animations and load
 * errors, the palette swap that recolours a sheet's PNG, and the tile map reader. The swap test
 * cuts the first PNG out of sheet "2" and runs it through PngColorSwapStream. It then compares the
 * rewritten palette, the chunk CRC recomputed with java.util.zip.CRC32, and the bytes after it,
 * which must be unchanged. The map test builds a PlayScene and its parts by hand and queries tiles
 * in fixed-point coordinates of 1024 per pixel.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.zip.CRC32;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SheetTest extends GameTestBase
{
    /**
     * Reads the one pixel at the image's centre and drops the alpha, leaving 0xRRGGBB.
     */
    static int centre(Image image)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /**
     * A bad sheet reports by printing to System.out and leaving images null rather than throwing,
     * so the output is captured. The finally restores System.out even when the assertion fails.
     */
    static String loadPrinting(String name)
    {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed));
        try
        {
            SpriteSheet sheet = new SpriteSheet(name, 0, 0);
            assertNull(sheet.images);
        }
        finally
        {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void spriteSheetsAndTheirErrors()
    {
        pauseGame();
        LevelLoader player = new LevelLoader("11");
        assertEquals(16, player.cellWidth);
        assertEquals(12, player.cellCount);
        assertEquals("left", player.animationNames[2]);
        assertEquals(16, player.images[11].getWidth());
        // The "left" animation is expected to have 4 frames, the fourth being cell 8, at 100 ticks
        // per frame.
        Animation left = player.getAnimation("left");
        assertEquals(4, left.frameCount);
        assertEquals(Integer.valueOf(8), left.frames.elementAt(3));
        assertEquals(100, left.frameTicks);
        // LevelLoader's message for a missing animation is the name followed by '-'. SpriteSheet's
        // message below wraps the name as "Animation not found -up-".
        try
        {
            player.getAnimation("jump");
            fail();
        }
        catch (RuntimeException expected)
        {
            assertEquals("jump-", expected.getMessage());
        }
        try
        {
            new SpriteSheet("14", 0, 0).getAnimation("up");
            fail();
        }
        catch (RuntimeException expected)
        {
            assertEquals("Animation not found -up-", expected.getMessage());
        }
        assertTrue(loadPrinting("bad_tag").contains("INVALID MDEV SPRITE"));
        assertTrue(loadPrinting("bad_version").contains("MDEV SPRITE: INVALID VERSION"));
    }

    @Test
    public void paletteSwapRecoloursAndRewritesTheCrc() throws Exception
    {
        pauseGame();
        int green = ColorUtil.rgb(50, 171, 87), red = ColorUtil.rgb(171, 50, 87);
        // Swapping green for itself leaves cell 5's centre at 0x32ab57. Swapping it for rgb(171,
        // 50, 87) gives 0xab3257, with the red and green channels exchanged.
        assertEquals(0x32ab57, centre(new LevelLoader("2", green, green).images[5]));
        assertEquals(0xab3257, centre(new LevelLoader("2", green, red).images[5]));

        char[] check = "123456789".toCharArray();
        // 0xcbf43926 is the standard CRC-32 check value for "123456789".
        assertEquals(0xcbf43926L, Crc32.crc32(check, check.length));

        InputStream sheet = game.getResourceStream("2");
        // The 2000-byte buffer is taken as room enough for the whole sheet. The loop stops when
        // read returns -1 at the end, or returns 0 once the buffer is full.
        byte[] all = new byte[2000];
        int size = 0;
        for (int n; (n = sheet.read(all, size, all.length - size)) > 0; size += n)
        {
        }
        // ISO-8859-1 maps each byte to one char, so string indices equal byte offsets. The PNG
        // runs from its signature to the IEND type plus its 4-byte CRC, which is why 8 is added.
        int start = new String(all, 0, size, "ISO-8859-1").indexOf("\u0089PNG");
        int end = new String(all, 0, size, "ISO-8859-1").indexOf("IEND", start) + 8;
        byte[] png = new byte[end - start];
        System.arraycopy(all, start, png, 0, png.length);
        PngColorSwapStream swap = new PngColorSwapStream(new ByteArrayInputStream(png));
        // Maps the colour 50,171,87 to 1,2,3.
        swap.addColorSwap((char) 50, (char) 171, (char) 87, (char) 1, (char) 2, (char) 3);
        byte[] out = new byte[png.length];
        for (int i = 0; i < out.length; i++)
        {
            out[i] = (byte) swap.read();
        }
        // plte is the offset of the chunk type. The palette data starts 4 bytes on, with its first
        // entry expected to stay 0,0,0 and its second to become 1,2,3.
        int plte = new String(out, "ISO-8859-1").indexOf("PLTE");
        assertArrayEquals(new byte[] {0, 0, 0, 1, 2, 3}, Arrays.copyOfRange(out, plte + 4, plte + 10));
        // A PNG chunk CRC covers the type and the data, here 4 + 6 bytes for a two-entry palette,
        // and is stored big-endian right after them.
        CRC32 crc = new CRC32();
        crc.update(out, plte, 10);
        // The top byte is masked with 0xffL, so shifting it by 24 happens in a long and cannot
        // turn the value negative.
        long written = ((out[plte + 10] & 0xffL) << 24) | ((out[plte + 11] & 0xff) << 16) | ((out[plte + 12] & 0xff) << 8)
                | (out[plte + 13] & 0xff);
        assertEquals(crc.getValue(), written);
        // Every byte after the palette chunk must pass through the swap unchanged.
        assertArrayEquals(Arrays.copyOfRange(png, plte + 14, png.length),
                Arrays.copyOfRange(out, plte + 14, out.length));
    }

    @Test
    public void mapReader()
    {
        pauseGame();
        PlayScene scene = new PlayScene();
        // The map and player are built by hand. loadStage is expected to place the player at 40
        // px, stored as 40 * 1024.
        scene.map = new TileMap(scene);
        scene.player = new Player(scene);
        TileMap map = scene.map;
        map.loadStage(0);
        assertEquals(512, map.mapPixelWidth);
        assertEquals(9, map.visibleCols);
        assertEquals(48, map.tileImages.length);
        assertEquals(40 * 1024, scene.player.x);
        assertEquals(16 * 1024, map.fixedTileWidth);
        // Positions are in 1024ths of a pixel and tiles are 16 px, so half is the offset to a
        // tile's centre.
        int px = 1024, half = 8 * px;
        // A wall at column 16, rows 8-13, read row by row into [column][row].
        assertEquals(1, map.tileAt(16 * 16 * px + half, 10 * 16 * px + half));
        assertEquals(0, map.tileAt(10 * 16 * px + half, 16 * 16 * px + half));
        // The cell at tile 1,1 has type 46, and cellImages[1][1] is that same tile image object.
        assertEquals(46, map.cellTypeAt(16 * px + half, 16 * px + half));
        assertSame(map.tileImages[46], map.cellImages[1][1]);
        // The corner tile 0,0 is a wall, and so are positions outside the map: left of 0, or at
        // the 512 px width.
        assertEquals(1, map.tileAt(0, 0));
        assertEquals(1, map.tileAt(-1, 20 * 16 * px));
        assertEquals(1, map.tileAt(512 * px, 20 * 16 * px));
    }
}
