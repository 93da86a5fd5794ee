/*
 * Static helpers for packed opaque ARGB colors, linear blending between two colors, and random
 * integers drawn from a shared Random that ScreenBase creates.
 */
import java.util.Random;

public abstract class ColorUtil 
{
   public static Random random = null;

   public static final int BLACK = rgb (0, 0, 0);
   public static final int WHITE = rgb (255, 255, 255);
   public static final int GRAY = rgb (128, 128, 128);
   public static final int PANEL = rgb (32, 32, 48);

   public static int rgb(int r, int g, int b)
   {
      return 0xff000000 | (r << 16) | (g << 8) | b;
   }

   /**
    * For example, blend(BLACK, WHITE, 1, 4) weights b by 1/4, giving 255/4 = 63 on each channel.
    */
   public static int blend(int a, int b, int t, int tmax)
   {
      // t + tt = tmax
      int tt = tmax - t;

      int ra = tt * ((a >> 16) & 0xff) + t * ((b >> 16) & 0xff);
      int ga = tt * ((a >> 8 ) & 0xff) + t * ((b >> 8 ) & 0xff);
      int ba = tt * ((a      ) & 0xff) + t * ((b      ) & 0xff);

      return rgb(ra / tmax, ga / tmax, ba / tmax);
   }

   public static int randomBelow(int max)
   {
      return Math.abs(random.nextInt()) % max;
   }
}
