/**
 * Told of a confirmed CodeField.
 */
public interface Listener
{
   /**
    * Gets the field's text as it stands when the field is confirmed.
    */
   void codeEntered (String text);
}
