/*
 * Application entry point that builds the single GameCanvas and keeps it, the display and itself
 * in static fields so other code can reach them without a reference. startApp shows the canvas,
 * destroyApp stops the game loop and releases the music, and quit closes the active screen before
 * telling the platform to end the application.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet {
	
	
	public static GameCanvas canvas;

	public static Display display;

	public static MainMidlet instance;
	
	public MainMidlet() {
		instance = this;
        // The canvas is built in the constructor, so it exists before startApp first shows it.
        canvas = new GameCanvas();
        
        display = Display.getDisplay(this);
    }
	
	public void startApp() 
    throws MIDletStateChangeException
    {
		// Runs on each start or resume and puts the canvas back on screen.
		display.setCurrent(canvas);	
    }
	    
    public void pauseApp() 
    {
    }
    
    /**
     * Ends the game loop and releases the music.
     */
    public void destroyApp(boolean unconditional) 
    {
    	canvas.running = false;
    	canvas.music.release();
    }
    
    public static String getAppProperty2(String key)
    {
    	// Static access to the MIDlet's application properties through the saved instance.
    	return instance.getAppProperty(key);
    }
        
	public static void showAlert(String title, String text, Image icon, AlertType type)
	{
		// An Alert given no next screen returns to the previous displayable once it is dismissed.
		display.setCurrent(new Alert(title, text, icon, type));

	}
	
	public static void quit()
	{
     
        if(canvas.activeScreen != null)
        { 
        	canvas.activeScreen.close();
        }
        
        // destroyApp, and with it the music release, runs only when a session exists.
        if(canvas.session != null)
        {
        	instance.destroyApp(true);
        }
	    instance.notifyDestroyed();
	    // Cleared after notifying the platform, so later static calls that use instance will not
	    // find it.
	    instance = null;
	}
	 
    
}
