/*
 * Plays two hits and a miss, pauses with star, opens the statistics from the menu and checks all
 * six rows, then checks that a key returns to the menu with the extras item still highlighted.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The extras screen, menu item 6. */
public class ExtrasTest
{
    @Test
    public void showsTheLastGameAndReturnsToItem6()
    {
        Phone phone = new Phone();
        SexyClubbers m = phone.midlet;
        phone.press(Phone.FIRE);
        GameScreen game = m.gameScreen;
        for (int i = 0; i < 3; i++) {
            Phone.waitFor(() -> game.target >= 0);
            // two hits, then a miss
            phone.press('1' + (game.target + i / 2) % 9);
        }
        phone.press(Phone.STAR);
        phone.open(m.extrasCanvas, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        String shown = phone.shown();
        // 20 is two hits at 10 × (level 0 + 1); the miss reset the streak.
        for (String row : new String[] {"Очки: 20", "Уровень: 0", "Бонус: 0", "Попадания: 2", "Промахи: 1", "Серия: 0"}) {
            assertTrue(shown, shown.contains(row + "\n"));
        }
        phone.open(m.menuCanvas, '0');
        phone.open(m.extrasCanvas, Phone.FIRE);
    }
}
