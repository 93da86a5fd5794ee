/**
 * Computes the CRC-32 that PNG chunks carry, using only the low byte of each char. A 256-entry
 * table for the reflected polynomial is built on first use, the register starts at all ones, and
 * the result is inverted. Only the first i chars are covered.
 */
public final class Crc32
{

    public static long crc32(char ac[], int i)
    {
        return updateCrc(0xffffffffL, ac, i) ^ 0xffffffffL;
    }

    private static long updateCrc(long l, char ac[], int i)
    {
        long l1 = l;

        if (!tableReady)
        {
            buildTable();
        }

        for (int j = 0; j < i; j++)
        {
            l1 = crcTable[(int)((l1 ^ ac[j]) & 255L)] ^ l1 >> 8;
        }

        return l1;
    }

    // Lookup table for the reflected CRC-32 polynomial
    private static void buildTable()
    {
        crcTable = new long[256];

        for (int i = 0; i < 256; i++)
        {
            long l = i;

            for (int j = 0; j < 8; j++)
            {
                l = (l & 1L) == 1L ? 0xedb88320L ^ l >> 1 : l >> 1;
            }

            crcTable[i] = l;
        }

        tableReady = true;
    }

    public Crc32()
    {
    }

    private static long crcTable[] = null;
    private static boolean tableReady = false;

}
