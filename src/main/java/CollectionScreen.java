/*
 * Abstract screen whose constructor creates two Vectors without storing them.
 */
import java.util.Vector;

public abstract class CollectionScreen extends ScreenBase 
{
   public CollectionScreen ()
   {
      new Vector ();
      new Vector ();
   }
}
