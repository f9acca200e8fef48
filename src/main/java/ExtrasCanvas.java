/*
 * Draws a statistics panel over a tiled star background and a bottom bar. It reads the score,
 * level, bonus, hits, misses and streak from the game screen on each paint, so it shows the game
 * in progress or the last one played. Images load in paint whenever needsLoad is set. Any key
 * returns to the menu and puts back the menu position captured at construction.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The statistics of the current or last game, read from the game screen.
 */
public final class ExtrasCanvas extends Canvas
{

    public SexyClubbers game;
    public int savedState;
    public boolean needsLoad;

    private Display display;

    private int width;
    private int height;

    private boolean leaving;

    private Image barImage;
    private Image starImage;

    public ExtrasCanvas(SexyClubbers game)
    {
        this.game = game;
        display = Display.getDisplay(game);
        // Captured once, when the MIDlet builds its screens, and restored on every exit; later
        // changes to the menu's topRowStart don't update it.
        savedState = this.game.menuCanvas.topRowStart;
    }

    public final void reset()
    {
        leaving = false;
        needsLoad = true;
        repaint();
    }

    public final void paint(Graphics g)
    {
        width = getWidth();
        height = getHeight();

        if (needsLoad) {
            try {
                starImage = Image.createImage("/resimler/yildizlar.png");
                barImage = Image.createImage("/resimler/altcubuk2.png");
            } catch (IOException ex) {
                // If an image is missing, the alert replaces this screen and nothing is drawn;
                // needsLoad stays true, so the next paint tries the load again.
                Alert a = new Alert("Hata:", "Resim dosyası açılamıyor.(1)", null, null);
                a.setTimeout(Alert.FOREVER);
                display.setCurrent(a);
                return;
            }
            barImage = ImageScaler.scaleImage(barImage, width, barImage.getHeight());
            needsLoad = false;
        }

        // One extra column and row cover the partial tile at the edges: a 240-pixel width with
        // 64-pixel stars gives 240/64 + 1 = 4 tiles, 256 pixels.
        for (int i = 0; i < (width / starImage.getWidth()) + 1; i++) {
            for (int j = 0; j < (height / starImage.getHeight()) + 1; j++) {
                g.drawImage(starImage, i * starImage.getWidth(), j * starImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }
        g.drawImage(barImage, 0, (height - barImage.getHeight()), Graphics.LEFT | Graphics.TOP);

        g.setColor(0, 0, 0);
        // The panel is inset 15 pixels on each side, starts at y 20 and ends 40 pixels above the
        // bottom.
        g.fillRect(15, 20, width - 30, height - 60);
        g.setColor(96, 96, 96);
        g.drawRect(15, 20, width - 30, height - 60);

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(192, 192, 192);

        GameScreen s = game.gameScreen;
        String[] rows = {"Очки: " + s.score, "Уровень: " + s.level, "Бонус: " + s.bonus, "Попадания: " + s.hits, "Промахи: " + s.misses, "Серия: " + s.streak};
        g.drawString("СТАТИСТИКА", width / 2, 25, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < rows.length; i++) {
            // Rows sit 15 pixels apart below the title, from y 45 to y 120 for the six rows.
            g.drawString(rows[i], 25, 45 + 15 * i, Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void keyPressed(int keyCode)
    {
        // Set before setCurrent so that the hideNotify this switch brings leaves the music
        // running.
        leaving = true;
        game.menuCanvas.reset();
        game.menuCanvas.setFullScreenMode(true);
        Display.getDisplay(game).setCurrent(game.menuCanvas);
        // Written after reset() runs, so the saved position replaces whatever reset leaves there.
        game.menuCanvas.topRowStart = savedState;
        game.menuCanvas.itemShift = savedState;
        game.menuCanvas.ready = true;
        // Images are dropped while hidden; needsLoad makes the next paint load them again.
        starImage = null;
        barImage = null;
        needsLoad = true;
    }

    public final void showNotify()
    {
        needsLoad = true;
        if (game.muzikdurumu) {
            try {
                game.musicPlayer.setLoopCount(-1);
                game.musicPlayer.start();
                game.muzikdurumu = true;
            } catch (Exception x) {
            }
        }
        repaint();
    }

    public final void hideNotify()
    {
        // keep the music running when switching back to the menu ourselves
        if (game.muzikdurumu && !leaving) {
            try {
                game.musicPlayer.stop();
            } catch (Exception x) {
            }
        }
        leaving = false;
    }
}
