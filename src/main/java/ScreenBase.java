/*
 * The first construction seeds the shared Random from the clock; every screen copies its size from
 * static input, which must be set first.
 */
import java.util.Random;

public abstract class ScreenBase extends ColorUtil 
{
   public int width;
   public int height;
   
   public static GameMidlet input;

   public ScreenBase ()
   {
      if (random == null)
      {
         random = new Random ();
         random.setSeed (System.currentTimeMillis ());
      }

      this.width = input.screenWidth;
      this.height = input.screenHeight;
   }
}
