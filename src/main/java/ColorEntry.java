/**
 * Holds one palette colour as three chars. PngColorSwapStream compares each palette entry it reads
 * against its swap sources with matches and, on a hit, overwrites the entry through copyFrom; the
 * stream argument to the constructors is not kept.
 */
public final class ColorEntry
{

    public ColorEntry(PngColorSwapStream pngcolorswapstream)
    {
        rgb = new char[3];
    }

    public ColorEntry(PngColorSwapStream pngcolorswapstream, char c, char c1, char c2)
    {
        this(pngcolorswapstream);
        rgb[0] = c;
        rgb[1] = c1;
        rgb[2] = c2;
    }

    public final void copyFrom(ColorEntry colorentry)
    {
        for (int i = rgb.length - 1; i >= 0; i--)
        {
            rgb[i] = colorentry.rgb[i];
        }
    }

    public final boolean matches(ColorEntry colorentry)
    {
        boolean flag = true;

        for (int i = rgb.length - 1; i >= 0; i--)
        {
            flag &= rgb[i] == colorentry.rgb[i];
        }

        return flag;
    }

    public char rgb[];
}
