/**
 * Splits a string into tokens of printable characters ('!' through 255), treating spaces, control
 * characters, the separator and the terminator as delimiters. Callers run init and then call next
 * until it returns null. After next returns, separatorCount and terminatorCount hold how many
 * separators and terminators were skipped before that token. For example, "a,,b" with ',' yields
 * "a" with count 0, then "b" with separatorCount 2.
 */
public final class Tokenizer 
{
   public String text;
   public int tokenStart;
   public int pos;
   public int end;
   public boolean finished;
   public char separator, terminator;
   public int separatorCount, terminatorCount;
   
   public final String next ()
   {
      if (finished)
      {
         return null;
      }
      
      this.separatorCount = 0;
      this.terminatorCount = 0;
      
      while (!isTokenChar (text.charAt (pos)) )
      {
         pos++;
         tokenStart = pos;
         if (pos >= end)
         {
            finished = true;
            return null;
         }
      }
      
      int sc = separatorCount;
      int tc = terminatorCount;
      while (true)
      {
         if (pos < end && !isTokenChar (text.charAt (pos)))
            break;
         pos++;
         if (pos > end)
         {
            finished = true;
            pos--;
            break;
         }
      }
      
      // The delimiter that ended the token was counted by isTokenChar, so restoring the saved
      // counts leaves only the delimiters that came before the token.
      separatorCount = sc;
      terminatorCount = tc;
      return text.substring (tokenStart, pos);
   }

   final public void init(String input, char separator, char terminator)
   {
      this.separator = separator;
      this.terminator = terminator;
      
      finished = input.length () == 0;
      text = input;
      tokenStart = 0;
      pos = 0;
      end = text.length ();
   }

   private boolean isTokenChar (char c)
   {
      boolean val = (c >= '!' && c <= 255);
      if (c == separator)
      {
         val = false;
         separatorCount++;
      }
      if (c == terminator)
      {
         val = false;
         terminatorCount++;
      }
      return  val;
   }

}
