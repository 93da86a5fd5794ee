/*
 * Copies a PNG through byte by byte while recolouring its palette. Bytes pass unchanged until the
 * sliding window ends in the PLTE tag. Each three-byte palette entry is then replaced by the
 * target of the most recently added matching swap and buffered with the tag. A CRC-32 of that
 * buffer is sent in place of the chunk's stored one, and after that the rest of the source is
 * copied as is. The phase flags only move forward, so an instance is used once; addColorSwap
 * belongs before the first read, and toImage drains the stream into an Image.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class PngColorSwapStream extends InputStream
{
    private ColorEntry entry;
    private InputStream source;
    private Vector fromColors;
    private Vector toColors;
    /**
     * Holds the tag plus the rewritten palette, which are exactly the bytes the new CRC covers.
     */
    private char outBuffer[];
    private char crcBytes[];
    /**
     * Keeps the last eight source bytes: a chunk's four length bytes followed by its four type
     * bytes once the tag has arrived.
     */
    private char window[];
    private boolean inCrc;
    private boolean crcComputed;
    private boolean searchingHeader;
    private boolean inData;
    private boolean passthrough;
    private int outCount;
    private int dataLength;
    private int pendingBytes;
    private int crcIndex;
    private static final char paletteTag[] =
    {
        'P', 'L', 'T', 'E'
    };

    public PngColorSwapStream(InputStream inputstream)
    {
        entry = new ColorEntry(this);
        source = null;
        fromColors = null;
        toColors = null;
        outBuffer = null;
        crcBytes = new char[4];
        window = new char[8];
        inCrc = false;
        crcComputed = false;
        searchingHeader = true;
        inData = false;
        passthrough = false;
        outCount = 0;
        dataLength = 0;
        pendingBytes = 0;
        crcIndex = 0;
        source = inputstream;
    }

    public final void addColorSwap(char c, char c1, char c2, char c3, char c4, char c5)
    {
        if (fromColors == null || toColors == null)
        {
            fromColors = new Vector();
            toColors = new Vector();
        }

        fromColors.addElement(new ColorEntry(this, c, c1, c2));
        toColors.addElement(new ColorEntry(this, c3, c4, c5));
    }

    public final Image toImage()
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

        try
        {
            byte abyte0[] = new byte[512];
            int j;

            // Stops after the first short read; on an IOException, the bytes gathered so far are
            // still decoded.
            do
            {
                if ((j = read(abyte0, 0, abyte0.length)) > 0)
                {
                    bytearrayoutputstream.write(abyte0, 0, j);
                }
            }
            while (j == abyte0.length);
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }

        byte abyte1[];
        return Image.createImage(abyte1 = bytearrayoutputstream.toByteArray(), 0, abyte1.length);
    }

    // Copies the PNG through, replacing matching PLTE entries and rewriting the chunk CRC
    public final int read() throws IOException
    {
        if (passthrough)
        {
            return source.read();
        }

        if (searchingHeader)
        {
            int i = source.read();
            int l;

            for (int j = 0; j < window.length - 1; j++)
            {
                l = j + 1;
                window[j] = window[l];
            }

            window[window.length - 1] = (char)(i & 0xFF);
            int k = 1;

            for (int i1 = 0; i1 < paletteTag.length; i1++)
            {
                l = i1 + 4;
                k &= window[l] == paletteTag[i1] ? 1 : 0;
            }

            if (k != 0)
            {
                searchingHeader = false;
                inData = true;
                dataLength = 0;

                // The four bytes before the tag hold the chunk length
                for (int j1 = 0; j1 < 4; j1++)
                {
                    dataLength <<= 8;
                    dataLength |= window[j1];
                }

                // Adds the tag length because the CRC covers both tag and data: a nine-byte
                // palette of three colours gives a 13-char buffer, with the tag in its first four
                // places and outCount at 4.
                dataLength += paletteTag.length;
                outBuffer = new char[dataLength];

                for (int k1 = paletteTag.length - 1; k1 >= 0; k1--)
                {
                    outBuffer[k1] = paletteTag[k1];
                }

                outCount = paletteTag.length;
            }

            return i;
        }

        if (inData)
        {
            // Each three-byte entry is read and swapped whole, then handed out one byte per call;
            // pendingBytes values of 3, 2 and 1 select indices 0, 1 and 2.
            if (pendingBytes == 0)
            {
                for (int l1 = 0; l1 < entry.rgb.length; l1++)
                {
                    entry.rgb[l1] = (char)(source.read() & 0xFF);
                }

                // With no swaps added, entries pass unchanged, yet the CRC is still recomputed.
                if (fromColors != null && toColors != null)
                {
                    for (int i2 = fromColors.size() - 1; i2 >= 0; i2--)
                    {
                        if (entry.matches((ColorEntry)fromColors.elementAt(i2)))
                        {
                            entry.copyFrom((ColorEntry)toColors.elementAt(i2));
                            break;
                        }
                    }
                }

                pendingBytes = entry.rgb.length;
            }

            char c = entry.rgb[entry.rgb.length - pendingBytes--];
            outBuffer[outCount++] = c;

            // The last palette byte has now been emitted, so the next call starts the CRC.
            if (outCount == dataLength)
            {
                inData = false;
                inCrc = true;
            }

            return c;
        }

        if (inCrc)
        {
            if (!crcComputed)
            {
                crcComputed = true;
                crcIndex = 0;
                long crc = Crc32.crc32(outBuffer, outBuffer.length);

                // Stores the CRC most significant byte first, the order PNG uses.
                for (int j2 = crcBytes.length - 1; j2 >= 0; j2--)
                {
                    crcBytes[j2] = (char)(crc & 0xFFL);
                    crc >>= 8;
                }
            }

            char c1 = crcBytes[crcIndex++];

            // The source's own CRC bytes are dropped only after the fourth new byte, so the output
            // keeps the input's length.
            if (crcIndex == crcBytes.length)
            {
                inCrc = false;
                passthrough = true;

                // Skip the original CRC
                for (int k2 = 0; k2 < crcBytes.length; k2++)
                {
                    source.read();
                }
            }

            return c1;
        }
        else
        {
            throw new RuntimeException("INACCEPTABLE STATE IN PNG_COLOR_CHANGER_INPUT_STREAM");
        }
    }
}
