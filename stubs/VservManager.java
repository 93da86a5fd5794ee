import java.util.Hashtable;

/**
 * Stand-in for the Vserv ad SDK, an ad service: it shows no ad. At start it hands over to the
 * game as the service does after its ad; at the end it ends the MIDlet.
 */
public class VservManager
{
    public static boolean startMainApp;

    private GameMidlet midlet;

    public VservManager(GameMidlet midlet, Hashtable config)
    {
        this.midlet = midlet;
    }

    public void showAtStart()
    {
        startMainApp = true;
        midlet.constructorMainApp();
        midlet.startMainApp();
    }

    public void showAtEnd()
    {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }
}
