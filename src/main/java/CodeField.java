/*
 * Fixed-length code entry box in which each slot holds an index into validChars, with index 0 as
 * the blank. reset clears the slots and arms entry. onTick then reads the shared ScreenBase.input
 * state each frame: left and right move the cursor, up and down cycle that slot's character, and
 * fire marks entry done and passes getText's trimmed string to the listener. drawAt paints a
 * bordered black box with one fixed-width cell per slot and an underscore at the cursor.
 */
import javax.microedition.lcdui.Graphics;

public final class CodeField extends Sprite 
{
   /**
    * Slot values are indices into this string, so index 0, the dash, stands for an empty slot.
    */
   static final String validChars = "-ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
   
   public int length;
   public int[] values;                
   public int cursor;
   public boolean done;

   public BaseFont font;
   public BaseFont cursorGlyph;
   
   public Listener listener;
   public int offset;
   public int charSpacing = 13;
   public int cursorOffset;
   public int padX = 3;
   public int padY = 3;
   
   public CodeField (BaseFont cursorGlyph, BaseFont font, int length)
   {
      this (cursorGlyph, font, length, -1);
   }

   private CodeField (BaseFont cursorGlyph, BaseFont font, int length, int offset)
   {
      this.offset = offset;
      listener = null;
      
      this.length = length;
      this.font = font;
      this.cursorGlyph = cursorGlyph;

      values = new int [length];
      // Starting as done makes onTick ignore input until reset arms the field.
      done = true;
      cursor = 0;
      
      spriteHeight = this.font.getHeight () + padY * 2;
      // For example, length 8 with 13-pixel cells and 3-pixel padding gives 8*13+3*2 = 110 pixels.
      spriteWidth = length * charSpacing + padX * 2;
      // Centers the underscore horizontally inside a cell.
      cursorOffset = (charSpacing - this.font.charWidth ('_')) / 2;
   }
   
   private void clearValues ()
   {
      for (int i = 0; i < length; i++)
      {
         values [i] = 0;
      }
   }

   public final void reset ()
   {
      load (null);
   }

   private void load (String str)
   {
      clearValues ();
      done = false;
      cursor = 0;
      if (str != null)
      {
         for (int i = 0; i < str.length (); i++)
         {
            char c = str.charAt (i);
            // Each character becomes its index in validChars, and slots past the string's end keep
            // the 0 set by clearValues.
            values [i] = validChars.indexOf (c);
         }
      }
   }

   /**
    * For example, slots spelling "-AB-" become " AB ", which is returned as "AB".
    */
   public final String getText ()
   {
      String res = null;
      char[] textChars = new char [length];
      for (int i = 0; i < length; i++)
      {
         textChars [i] = validChars.charAt (values [i]);
      }
      
      // blank slots ('-') become spaces and are trimmed
      res = new String (textChars);
      res = res.replace ('-', ' ');
      res = res.trim ();
      
      return res;
   }
   
   public final void drawAt (Graphics g, int xx, int yy)
   {  
      int drawPos = xx + offsetX;
      int drawYY = yy + offsetY;
            
      // draw background and border
      g.setColor (ColorUtil.BLACK);
      // The box starts one padding step up and left of the first cell, so the glyphs sit inside
      // the border.
      g.fillRect ((drawPos) - padX, drawYY - padY, spriteWidth, spriteHeight);

      g.setColor (ColorUtil.WHITE);
      g.drawRect ((drawPos) - padX, drawYY - padY, spriteWidth, spriteHeight);
      
      for (int i = 0; i < length; i++)
      {
         char c = validChars.charAt (values [i]);
         
         // A 7-pixel-wide glyph in a 13-pixel cell gets (13-7)/2 = 3 pixels of left margin.
         int cx = (charSpacing - font.charWidth (c)) / 2;
         
         BaseFont glyph = font;
         if (i == cursor)
         {
            cursorGlyph.drawChar (g, '_', (drawPos) + cursorOffset, yy + offsetY);
            glyph = cursorGlyph;
         }
         glyph.drawChar (g, c, (drawPos) + cx, yy + offsetY);
         
         drawPos += charSpacing;
      }
   }

   public final boolean onTick(int elapsedTime)
   {
      if (!done)
      {
         // While star stays held, every tick clears all slots and returns the cursor to the first
         // slot.
         if (ScreenBase.input.starHeld)
         {
            cursor = 0;
            for (int i = 0; i < length; i++)
            {
               values [i] = 0;
            }
         }
         switch(ScreenBase.input.moveX)
         {
         case -1:
            cursor--;
            if (cursor < 0)
            {
               cursor = length - 1;
            }
            // Clearing moveX consumes the press, so one press moves one slot; both directions wrap
            // around the ends.
            ScreenBase.input.moveX = 0;
            break;
         case 1:
            cursor++;
            if (cursor >= length)
            {
               cursor = 0;
            }
            ScreenBase.input.moveX = 0;
         }
         switch(ScreenBase.input.moveY)
         {
         // UP steps forward through validChars, wrapping past the end back to the blank.
         case -1:
            // next character
            values [cursor]++;
            if (values [cursor] >= validChars.length())
            {
               values [cursor] = 0;
            }
            ScreenBase.input.moveY = 0;
            break;
         case 1:
            // previous character
            values [cursor]--;
            if (values [cursor] < 0)
            {
               values [cursor] = validChars.length() - 1;
            }
            ScreenBase.input.moveY = 0;
         }
         if (ScreenBase.input.fireHeld)
         {
            // The fire flag is consumed here, and done stops later ticks from reading input, so
            // the listener hears once per reset.
            ScreenBase.input.fireHeld = false;            
            
            done = true;
            if (listener != null)
            {
               listener.codeEntered (getText ());
            }
         }
      }
      return done;
   }
}
