/*
 * Shows a fixed information panel over a tiled star background and hands control back to the menu
 * on any key. paint loads the two images only while needsRedraw is set, tiles one and stretches
 * the other along the bottom edge, then draws a bordered black panel with text rows. showNotify
 * restarts the looping music when muzikdurumu is set, and hideNotify stops it unless keyPressed
 * has marked leaving.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutCanvas extends Canvas
{

    public SexyClubbers game;
    public int savedState;
	
    private Display display;

    private int width;
    private int height;

    private boolean needsRedraw;
    private boolean leaving;
    public boolean skipNotify;

    private Image barImage;
    private Image starImage;

    /**
     * Requires game.menuCanvas to be built first, since savedState is read from it.
     */
    public AboutCanvas(SexyClubbers game)
    {
        this.game = game;
        display = Display.getDisplay(game);
        // The menu's layout (topRowStart); the menu writes it again each time it opens this screen.
        this.savedState = this.game.menuCanvas.topRowStart;
        skipNotify = false;
    }

    /**
     * Clears leaving and forces the next paint to reload and rescale the images.
     */
    public final void reset()
    {
        this.leaving = false;
        this.needsRedraw = true;
        repaint();
    }

    public final void paint(Graphics g)
    {
        width = getWidth();
        height = getHeight();

        g.setColor(0, 0, 0);

        // On a load failure an alert replaces the screen and needsRedraw stays set, so a later
        // paint retries.
        if (needsRedraw) {
            try {
                starImage = Image.createImage("/resimler/yildizlar.png");
                barImage = Image.createImage("/resimler/altcubuk2.png");
            } catch (IOException ex) {
                Alert a = new Alert("Hata:", "Resim dosyası açılamıyor.(1)", null, null);
                a.setTimeout(Alert.FOREVER);
                display.setCurrent(a);
                return;
            }
        }

        // One extra column and row cover the remainder: width 176 with 64-pixel tiles gives
        // 176/64+1 = 3 columns, reaching x 192.
        for (int i = 0; i < (width / starImage.getWidth()) + 1; i++) {
            for (int j = 0; j < (height / starImage.getHeight()) + 1; j++) {
                g.drawImage(starImage, i * starImage.getWidth(), j * starImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }

        if (needsRedraw) {
            // Stretched once per load to the screen width; later paints reuse the scaled copy.
            barImage = ImageScaler.scaleImage(barImage, width, barImage.getHeight());
        }
        g.drawImage(barImage, 0, (height - barImage.getHeight()), Graphics.LEFT | Graphics.TOP);

        // Filled with the black set at the start of paint; the height cut of 60 leaves the bottom
        // strip for the bar.
        g.fillRect(15, 20, width - 30, height - 60);
        g.setColor(96, 96, 96);
        g.drawRect(15, 20, width - 30, height - 60);

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(192, 192, 192);
        	
        final String title = "ОБ ИГРЕ";
        String[] rows = {"Издатель", "Студия Альфа"," ","Разработчик","Студия Бета"," ","Авторские Права","2008"};
        g.drawString(title, 25, 25, Graphics.LEFT | Graphics.TOP);
        for (int i = 0; i < rows.length; i++) {
            g.drawString(rows[i], 25, 45 + 15 * i, Graphics.LEFT | Graphics.TOP);
        }

        if (needsRedraw) {
            skipNotify = false;
            needsRedraw = false;
        }
    }

    public final void keyPressed(int keyCode)
    {
        // Set before the display switch so hideNotify keeps the music playing.
        leaving = true;

        game.menuCanvas.reset();
        game.menuCanvas.setFullScreenMode(true);
        Display.getDisplay(game).setCurrent(game.menuCanvas);
        game.menuCanvas.topRowStart = this.savedState;
        game.menuCanvas.itemShift = this.savedState;
        game.menuCanvas.ready = true;
        // Dropped so that needsRedraw makes the next showing load them fresh.
        starImage = null;
        barImage = null;
        needsRedraw = true;
    }

    public final void showNotify()
    {
        if (!skipNotify) {
            needsRedraw = true;
            if (game.muzikdurumu) {
                try {
                    // A loop count of -1 repeats without end; player errors are ignored.
                    game.musicPlayer.setLoopCount(-1);
                    game.musicPlayer.start();
                    game.muzikdurumu = true;
                } catch (Exception x) {
                }
            }
            repaint();
        }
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
