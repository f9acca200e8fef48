/*
 * Drives the game screen through key presses on a headless phone and checks the counters it keeps.
 * It covers the scoring of hits, the life lost to a wrong key or a timeout, and the end of the
 * game. It also covers pausing with star and resuming, and ending the MIDlet with the hash key.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The game screen, reached from the menu as a player does. */
public class GameTest
{
    private static GameScreen newGame(Phone phone)
    {
        // From a fresh start the highlighted menu item opens a game.
        phone.press(Phone.FIRE);
        GameScreen game = phone.midlet.gameScreen;
        assertSame(game, phone.current());
        return game;
    }

    // Waits for the target and presses its key.
    private static void hit(Phone phone, GameScreen game)
    {
        Phone.waitFor(() -> game.target >= 0);
        phone.press('1' + game.target);
    }

    // Waits for the target and presses the key of the cell after it.
    private static void miss(Phone phone, GameScreen game)
    {
        Phone.waitFor(() -> game.target >= 0);
        // The next cell modulo 9 is always a different cell, so this key is always a miss.
        phone.press('1' + (game.target + 1) % 9);
    }

    @Test
    public void hitsScoreAndCount()
    {
        Phone phone = new Phone();
        GameScreen game = newGame(phone);
        assertEquals(3, game.lives);
        hit(phone, game);
        hit(phone, game);
        assertEquals(2, game.hits);
        assertEquals(2, game.streak);
        // Each hit at level 0 scores 10 × (0 + 1); a streak of 2 isn't a multiple of 5, so no
        // bonus is added: 20.
        assertEquals(20, game.score);
        assertEquals(0, game.misses);
        assertTrue(game.timer > 0);
        String shown = phone.shown();
        assertTrue(shown, shown.contains("Очки: 20\n") && shown.contains("Уровень: 0\n") && shown.contains("Жизни: 3\n"));
    }

    @Test
    public void aWrongKeyCostsALife()
    {
        Phone phone = new Phone();
        GameScreen game = newGame(phone);
        hit(phone, game);
        miss(phone, game);
        assertEquals(1, game.misses);
        assertEquals(0, game.streak);
        assertEquals(2, game.lives);
        assertEquals(10, game.score);
    }

    @Test
    public void threeMissesEndTheGameAndTheMenuHasNoContinue()
    {
        Phone phone = new Phone();
        GameScreen game = newGame(phone);
        // a target left to time out is a miss too
        Phone.waitFor(() -> game.misses == 1);
        miss(phone, game);
        miss(phone, game);
        // One timeout and two wrong keys take all three lives.
        assertEquals(0, game.lives);
        assertSame(game, phone.current());
        assertTrue(phone.shown().contains("ИГРА ОКОНЧЕНА\nОчки: 0\n"));
        // Once the game is over, any key leaves for the menu with durdurmakaydi set to "0" and
        // layout 1.
        phone.press('5');
        assertSame(phone.midlet.menuCanvas, phone.current());
        assertEquals("0", phone.midlet.durdurmakaydi);
        assertEquals(1, phone.midlet.menuCanvas.topRowStart);
        // the top-left item is new game again
        assertNotSame(game, newGame(phone));
    }

    @Test
    public void starPausesAndContinueResumesTheSameGame()
    {
        Phone phone = new Phone();
        GameScreen game = newGame(phone);
        hit(phone, game);
        miss(phone, game);
        phone.press(Phone.STAR);
        assertSame(phone.midlet.menuCanvas, phone.current());
        assertEquals("1", phone.midlet.durdurmakaydi);
        assertEquals(0, phone.midlet.menuCanvas.topRowStart);
        int timer = game.timer;
        try {
            // Three ticks of 100 ms pass while paused; an unchanged timer shows that hideNotify
            // stopped the game thread.
            Thread.sleep(300);
        } catch (InterruptedException e) {
        }
        assertEquals(timer, game.timer);
        // the continue button is now the top-left item, under the highlight
        phone.press(Phone.FIRE);
        assertSame(game, phone.current());
        assertEquals(10, game.score);
        assertEquals(2, game.lives);
        hit(phone, game);
        assertEquals(2, game.hits);
    }

    @Test
    public void hashEndsTheMIDlet()
    {
        Phone phone = new Phone();
        newGame(phone);
        phone.press(Phone.POUND);
        assertFalse(phone.running());
        // The hash key stops and closes the music, and destroyApp runs pauseApp, which leaves
        // musicPlayer null.
        assertNull(phone.midlet.musicPlayer);
    }
}
