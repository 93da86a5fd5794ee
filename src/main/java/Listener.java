/**
 * Told of a confirmed CodeField; the field only checks whether one is set.
 */
public interface Listener
{
}
