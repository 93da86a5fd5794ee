public final class OptionNames 
{
   /**
    * Resource names of the maps; TileMap.loadStage loads the second.
    */
   public static final String[] mapNames = {"6", "7", "8"};
}
