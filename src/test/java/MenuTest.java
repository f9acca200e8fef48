/*
 * Starts the MIDlet on a headless phone and walks the menu with the arrow keys. It checks the
 * start state and music, and clamping on the two short rows. It also checks how the settings
 * screen changes the music and effects flags, that help and about return to the same item, and the
 * three ways to end the MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

/** The menu and the screens it opens, through the running MIDlet. */
public class MenuTest
{
    @Test
    public void startShowsTheMenuAndStartsTheMusic()
    {
        Phone phone = new Phone();
        // The menu starts at layout 1, without the continue button.
        assertEquals(1, phone.midlet.menuCanvas.topRowStart);
        assertEquals("0", phone.midlet.durdurmakaydi);
        assertTrue(phone.midlet.muzikdurumu);
        assertEquals(Player.STARTED, phone.midlet.musicPlayer.getState());
    }

    @Test
    public void arrowsClampAtTheShortRows()
    {
        Phone phone = new Phone();
        // the top row holds new game and settings only: two steps right stay on settings
        phone.open(phone.midlet.settingsCanvas, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        phone.open(phone.midlet.menuCanvas, Phone.SOFT1);
        // the bottom row holds extras and high scores only
        phone.open(phone.midlet.highScoreCanvas, Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.FIRE);
        phone.open(phone.midlet.menuCanvas, Phone.FIRE);
        phone.open(phone.midlet.extrasCanvas, Phone.LEFT, Phone.FIRE);
    }

    @Test
    public void settingsApplyOnFireAndMusicOnlyOnSoft1()
    {
        Phone phone = new Phone();
        SexyClubbers m = phone.midlet;
        phone.open(m.settingsCanvas, Phone.RIGHT, Phone.FIRE);
        // Fire in settings applies the choices: this pass turns both flags off, and the music
        // player is no longer started.
        phone.open(m.menuCanvas, Phone.LEFT, Phone.DOWN, Phone.RIGHT, Phone.FIRE);
        assertFalse(m.muzikdurumu);
        assertFalse(m.efektdurumu);
        assertNotEquals(Player.STARTED, m.musicPlayer.getState());

        phone.open(m.settingsCanvas, Phone.FIRE);
        // UP instead of DOWN in the same path turns both flags back on and restarts the music.
        phone.open(m.menuCanvas, Phone.LEFT, Phone.UP, Phone.RIGHT, Phone.FIRE);
        assertTrue(m.muzikdurumu);
        assertTrue(m.efektdurumu);
        assertEquals(Player.STARTED, m.musicPlayer.getState());

        phone.open(m.settingsCanvas, Phone.FIRE);
        // Ending this path with star leaves muzikdurumu false while efektdurumu stays true.
        phone.open(m.menuCanvas, Phone.LEFT, Phone.DOWN, Phone.LEFT, Phone.STAR);
        assertFalse(m.muzikdurumu);
        assertTrue(m.efektdurumu);
    }

    @Test
    public void keyHelpAndAboutReturnToTheSameItem()
    {
        Phone phone = new Phone();
        SexyClubbers m = phone.midlet;
        phone.open(m.helpCanvas, Phone.DOWN, Phone.FIRE);
        // a second paint, as the system repaints, draws the screen again
        assertTrue(phone.shown().contains("КЛАВ"));
        // '5' leaves help; fire then reopens it, so the highlight stayed on its item.
        phone.open(m.menuCanvas, '5');
        phone.open(m.helpCanvas, Phone.FIRE);
        phone.open(m.menuCanvas, Phone.UP);
        phone.open(m.aboutCanvas, Phone.RIGHT, Phone.FIRE);
        assertTrue(phone.shown().contains("ОБ ИГРЕ"));
        // Soft key 2 on the about screen returns to the menu without ending the MIDlet.
        phone.open(m.menuCanvas, Phone.SOFT2);
        assertTrue(phone.running());
        // Star in the menu opens the highlighted about item, as fire does.
        phone.open(m.aboutCanvas, Phone.STAR);
    }

    @Test
    public void exitItemHashAndSoft2EndTheMIDlet()
    {
        Phone phone = new Phone();
        // Middle row, two steps right, is the exit item; each way needs its own phone, since each
        // one ends the MIDlet.
        phone.press(Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        assertFalse(phone.running());
        Phone hash = new Phone();
        hash.press(Phone.POUND);
        assertFalse(hash.running());
        Phone soft2 = new Phone();
        soft2.press(Phone.SOFT2);
        assertFalse(soft2.running());
    }
}
