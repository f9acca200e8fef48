import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs SexyClubbers in MicroEmulator's headless mode, record stores in memory, and presses its
 * keys. Key codes are those of the emulator's default device.
 */
class Phone
{
    static final int SOFT1 = -6, SOFT2 = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    static final int STAR = 42, POUND = 35;

    final SexyClubbers midlet;

    Phone()
    {
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "SexyClubbers"});
        midlet = (SexyClubbers) MIDletBridge.getCurrentMIDlet();
        // Returns only once startApp has shown the menu.
        waitFor(() -> current() == midlet.menuCanvas);
    }

    Displayable current()
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        return display == null ? null : display.getCurrent();
    }

    boolean running()
    {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    /**
     * Presses the keys in turn, each once the events of the one before (the screen it shows, the
     * paint) are handled, as a player would.
     */
    void press(int... keys)
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        for (int key : keys) {
            display.keyPressed(key);
            display.keyReleased(key);
            // Four rounds, because a handled event can queue more: a setCurrent brings showNotify,
            // which asks for a repaint.
            for (int i = 0; i < 4; i++) {
                CountDownLatch handled = new CountDownLatch(1);
                display.getDisplay().callSerially(handled::countDown);
                // A key that ends the MIDlet can leave the call unserved, so the wait also ends
                // once it stops running.
                waitFor(() -> handled.getCount() == 0 || !running());
            }
        }
    }

    /** Presses the keys, then checks that the screen shows. */
    void open(Displayable screen, int... keys)
    {
        press(keys);
        Assert.assertSame(screen, current());
    }

    /** The texts that the current screen draws, a line each. */
    String shown()
    {
        StringBuilder texts = new StringBuilder();
        // Paints the current screen again into a Graphics that records only text, so every call
        // draws afresh.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().paint(new Graphics() {
            public void drawString(String text, int x, int y, int anchor)
            {
                // One line per drawString, so the tests match whole rows with "\n": "Очки: 20\n"
                // does not match "Очки: 200".
                texts.append(text).append('\n');
            }

            // what the screens draw besides text, drawn nowhere
            public void drawImage(Image image, int x, int y, int anchor) { }
            public void drawRegion(Image image, int xs, int ys, int w, int h, int t, int x, int y, int anchor) { }
            public void drawRect(int x, int y, int w, int h) { }
            public void fillRect(int x, int y, int w, int h) { }
            public void setColor(int rgb) { }
            public void setFont(Font font) { }
        });
        return texts.toString();
    }

    static void waitFor(BooleanSupplier condition)
    {
        // Five seconds, polled every 10 ms; the assert fails the test with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
