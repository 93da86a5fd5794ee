/*
 * Loads a packed sprite resource into per-cell Images and named animations. After an 8-byte tag
 * and a version byte of 7, it reads the cell size and grid, then a table of per-cell offsets,
 * sizes and PNG lengths, then the animation records. Last, it reads each cell's PNG bytes and
 * decodes them either directly or through PngColorSwapStream when a colour swap is requested.
 * getAnimation then turns a named record into a SpriteAnimation. Any exception while loading is
 * printed and swallowed, which leaves later fields unfilled.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class SpriteSheet extends SpriteBase
{

    public SpriteSheet(String name, int fromColor, int toColor)
    {
        try
        {
            DataInputStream datainputstream = new DataInputStream(ScreenBase.input.getResourceStream(name));
            byte tag[] = new byte[8];
            datainputstream.read(tag, 0, 8);

            if (!new String(tag).equals("MDEV_SPR"))
            {
                throw new RuntimeException("INVALID MDEV SPRITE");
            }

            if (datainputstream.read() != 7)
            {
                throw new RuntimeException("MDEV SPRITE: INVALID VERSION");
            }

            // read returns one unsigned byte, so this field and the grid and count fields after it
            // range from 0 to 255.
            cellWidth = datainputstream.read();
            cellHeight = datainputstream.read();
            columns = datainputstream.read();
            rows = datainputstream.read();
            cellCount = columns * rows;
            animationCount = datainputstream.read();
            // Four header bytes are skipped.
            datainputstream.read();
            datainputstream.read();
            datainputstream.read();
            datainputstream.read();
            offsetsX = new int[cellCount];
            offsetsY = new int[cellCount];
            frameWidths = new int[cellCount];
            frameHeights = new int[cellCount];
            images = new Image[cellCount];
            frameSizes = new int[cellCount];
            // Largest PNG length, used only to presize each cell's byte buffer.
            int maxSize = 0;

            for (int i1 = 0; i1 < cellCount; i1++)
            {
                offsetsX[i1] = datainputstream.read();
                offsetsY[i1] = datainputstream.read();
                frameWidths[i1] = datainputstream.read();
                frameHeights[i1] = datainputstream.read();
                // Big-endian signed 16-bit length of this cell's PNG bytes.
                frameSizes[i1] = datainputstream.readShort();

                if (frameSizes[i1] > maxSize)
                {
                    maxSize = frameSizes[i1];
                }
            }

            animationFrames = new Vector[animationCount];
            animationNames = new String[animationCount];
            animationTicks = new int[animationCount];
            animationLoops = new int[animationCount];
            StringBuffer stringbuffer = new StringBuffer();

            for (int k1 = 0; k1 < animationCount; k1++)
            {
                stringbuffer.setLength(0);
                char c;

                // Animation names are zero-terminated
                while ((c = (char)datainputstream.read()) != 0)
                {
                    stringbuffer.append(c);
                }

                animationNames[k1] = stringbuffer.toString();
                animationFrames[k1] = new Vector();
                // Each animation record holds its frame count, loop frame and ticks per frame,
                // then one cell-index byte per frame.
                int frameCount = datainputstream.read();
                animationLoops[k1] = datainputstream.read();
                animationTicks[k1] = datainputstream.read();

                for (int l2 = 0; l2 < frameCount; l2++)
                {
                    animationFrames[k1].addElement(new Integer(datainputstream.read()));
                }
            }

            for (int i2 = 0; i2 < cellCount; i2++)
            {
                ByteArrayOutputStream bytearrayoutputstream;
                DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream = new ByteArrayOutputStream(maxSize + 100));

                for (int j1 = 0; j1 < frameSizes[i2]; j1++)
                {
                    dataoutputstream.write(datainputstream.readUnsignedByte());
                }

                dataoutputstream.flush();
                byte png[] = bytearrayoutputstream.toByteArray();

                // Colours are packed as 0xRRGGBB and split into channels, e.g. 0xFF8000 gives 255,
                // 128 and 0; equal colours skip the swap stream.
                if (fromColor != toColor)
                {
                    PngColorSwapStream pngcolorswapstream = new PngColorSwapStream(new ByteArrayInputStream(png));
                    pngcolorswapstream.addColorSwap((char)((fromColor & 0xff0000) >> 16), (char)((fromColor & 0xff00) >> 8), (char)(fromColor & 0xff),
                            (char)((toColor & 0xff0000) >> 16), (char)((toColor & 0xff00) >> 8), (char)(toColor & 0xff));
                    images[i2] = pngcolorswapstream.toImage();
                }
                else
                {
                    images[i2] = Image.createImage(png, 0, png.length);
                }

                dataoutputstream.close();
            }

            datainputstream.close();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            System.out.println("ERROR LOADING SPRITE " + name);
            System.out.println(exception.getMessage());
        }
    }

    public Animation getAnimation(String s)
    {
        for (int j = 0; j < animationCount; j++)
        {
            if (animationNames[j].equals(s))
            {
                // A fresh SpriteAnimation is built on each call, so callers never share frame or
                // timing state; the row-by-row frames from rebuild are replaced by the named cell
                // list.
                SpriteAnimation spriteanimation = new SpriteAnimation(this);

                if (animationCount > 0)
                {
                    spriteanimation.clear();

                    for (int k = 0; k < animationFrames[j].size(); k++)
                    {
                        spriteanimation.addCell(((Integer)animationFrames[j].elementAt(k)).intValue());
                    }

                    spriteanimation.frameTicks = animationTicks[j];
                    // Runs after the cells are added, so a loop byte at or past the frame count
                    // leaves the animation non-looping, and it stops on its last frame.
                    spriteanimation.setLoopFrame(animationLoops[j]);
                }

                return spriteanimation;
            }
        }

        // Reached when no name matches exactly, including when animationCount is 0.
        throw new RuntimeException("Animation not found -" + s + "-");
    }

    /**
     * PNG byte length per cell, needed only while loading.
     */
    private int frameSizes[];
}
