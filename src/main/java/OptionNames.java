public final class OptionNames 
{
   /**
    * Option labels as display strings.
    */
   public static final String[] choices = {"6", "7", "8"};
}
