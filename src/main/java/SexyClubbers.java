import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It makes the menu first, since the other screens read it when they are built, then
 * the screens and the looping music, and shows the menu.
 */
public class SexyClubbers extends MIDlet
{

    public ImageScaler menuCanvas;
    public GameScreen gameScreen;
    public OptionsCanvas settingsCanvas;
    public KeyHelpCanvas helpCanvas;
    public AboutCanvas aboutCanvas;
    public ExtrasCanvas extrasCanvas;
    public HighScoreCanvas highScoreCanvas;

    public Player musicPlayer;
    public boolean muzikdurumu = true;
    public boolean efektdurumu = true;
    // "1" while a game is paused, so the menu shows its continue button.
    public String durdurmakaydi = "0";

    public void startApp()
    {
        // Built only once; a startApp after pauseApp keeps the screens and a game in progress.
        if (menuCanvas == null) {
            menuCanvas = new ImageScaler(this);
            gameScreen = new GameScreen(this);
            settingsCanvas = new OptionsCanvas(this);
            helpCanvas = new KeyHelpCanvas(this);
            aboutCanvas = new AboutCanvas(this);
            extrasCanvas = new ExtrasCanvas(this);
            highScoreCanvas = new HighScoreCanvas(this);
        }
        // pauseApp closes the music, so it is made again here; one that can't be made stays null.
        if (musicPlayer == null) {
            try {
                // A missing resource or a player that cannot be made throws, and the catch leaves
                // it null; loop count -1 repeats without end.
                musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/muzik.mid"), "audio/midi");
                musicPlayer.setLoopCount(-1);
                if (muzikdurumu) {
                    musicPlayer.start();
                }
            } catch (Exception x) {
                musicPlayer = null;
            }
        }
        menuCanvas.reset();
        menuCanvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(menuCanvas);
    }

    public void pauseApp()
    {
        // The player may already be null (a failed load, or # in the game); the
        // NullPointerException lands in this catch.
        try {
            musicPlayer.stop();
            musicPlayer.close();
        } catch (Exception x) {
        }
        musicPlayer = null;
    }

    public void destroyApp(boolean unconditional)
    {
        pauseApp();
    }
}
