/*
 * Lets the player switch music and sound effects on or off, each a row with two values, and
 * applies the choice when leaving for the menu. reset reads muzikdurumu and efektdurumu into
 * values (0 on, 1 off) and finds the soft key code; keyPressed moves the selection or cycles
 * values, recording the prior row and value so paint can redraw that row unhighlighted before
 * highlighting the selected one. Leaving with the soft key or '*' applies only the music value,
 * while FIRE applies both; either way the images are dropped and reloaded on the next marked
 * paint. showNotify and hideNotify restart or stop the looping music as the screen is shown or
 * hidden.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionsCanvas extends Canvas {

    public int width = getWidth();
    public int height = getHeight();

    /**
     * Two option rows; maxValues holds how many values each row cycles through, set to 2 for both
     * in the constructor.
     */
    private int itemCount = 2;
    private int[] maxValues = new int[itemCount];

    private int itemWidth;
    private int itemHeight;
    private int itemSpacing;
    private int[][] optionValues;

    private int topOffset;

    private int maxValue = 2;

    private Image[] images;
    /**
     * Paths of the per-row value strips, built in the constructor as /resimler/ayar0.png and
     * /resimler/ayar1.png.
     */
    private String[] imagePaths;

    public Display display;
    private int startY;

    /**
     * selectedRow is highlighted; previousRow and previousValues record the row and value shown
     * before the last move, so paint can redraw that row unhighlighted.
     */
    private int selectedRow;
    private int previousRow;
    
    /**
     * One entry per row: 0 means on and 1 off, as reset and the leave paths read them.
     */
    public int[] values;
    private int[] previousValues;

    private boolean needsRedraw;
    private boolean leaving;

    public SexyClubbers game;
    
    public Image starImage;
    public Image optionBackground;
    public Image titleImage;
    public Image barImage;

    /**
     * Static, so every instance shares the code found by detectSoftKeys.
     */
    private static int softKeyCode;

    public int savedState;

    public boolean skipNotify;

    /**
     * Requires game.menuCanvas to be built first, since savedState is read from it at the end.
     */
    public OptionsCanvas(SexyClubbers game) {
        maxValues[0] = 2;
        maxValues[1] = 2;

        imagePaths = new String[itemCount];

        for (int i = 0; i < itemCount; i++) {
            imagePaths[i] = "/resimler/ayar" + i + ".png";
        }
        itemWidth = 90;
        itemHeight = 32;
        itemSpacing = 20;
        startY = 20;

        for (int i = 0; i < itemCount; i++) {
            if (maxValues[i] > maxValue) {
                maxValue = maxValues[i];
            }
        }
        optionValues = new int[itemCount][maxValue];
        for (int i = 0; i < itemCount; i++) {
            for (int j = 0; j < maxValues[i]; j++) {
                optionValues[i][j] = i * 2 + j;
            }
        }
        images = new Image[itemCount];
        selectedRow = 0;
        previousRow = 0;
        values = new int[itemCount];
        previousValues = new int[itemCount];
        needsRedraw = true;

        this.game = game;
        display = Display.getDisplay(game);
        this.savedState = this.game.menuCanvas.topRowStart;
    }

    /**
     * Meant to run before the screen is shown: it refreshes the soft key code and copies the game
     * flags into values, e.g. muzikdurumu false gives values[0] = 1. No repaint is requested here.
     */
    public final void reset()
    {
        detectSoftKeys();

        leaving = false;
        needsRedraw = true;
        
        values[0] = 0;
        if (!game.muzikdurumu) {
            values[0] = 1;
        }
	
        values[1] = 0;
        if (!game.efektdurumu) {
            values[1] = 1;
        }
    }

    public final void paint(Graphics g)
    {
        width = getWidth();
        height = getHeight();
        // Vertical slack around the two rows, (height - 2 * (32 + 20)) / 2, so height 208 gives
        // 52; it only decides whether the heading fits.
        topOffset = (height - itemCount * (itemHeight + itemSpacing)) / 2;

        int rektan_gen = (width - 30);
        int rektan_yuk = (height - 60);

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

        // On a load failure an alert replaces the screen and needsRedraw stays set, so the next
        // paint retries.
        if (needsRedraw) {
            try {
                starImage = Image.createImage("/resimler/yildizlar.png");
                barImage = Image.createImage("/resimler/altcubuk2.png");
                optionBackground = Image.createImage("/resimler/ayarzemin.png");
                titleImage = Image.createImage("/resimler/ayarbasliklari.png");
                for (int i = 0; i < itemCount; i++) {
                    images[i] = Image.createImage(imagePaths[i]);
                }
            } catch (IOException ex) {
                Alert a = new Alert("Hata:", "Resim dosyası açılamıyor.(1)", null, null);
                a.setTimeout(Alert.FOREVER);
                display.setCurrent(a);
                return;
            }
        }
        g.setColor(192, 192, 192);

        // One extra column and row cover the partial tile at the right and bottom edges.
        for (int i = 0; i < (width / starImage.getWidth()) + 1; i++) {
            for (int j = 0; j < (height / starImage.getHeight()) + 1; j++) {
                g.drawImage(starImage, i * starImage.getWidth(), j * starImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }

        if (needsRedraw) {
            barImage = ImageScaler.scaleImage(barImage, width, barImage.getHeight());
        }
        g.drawImage(barImage, 0, (height - barImage.getHeight()), Graphics.LEFT | Graphics.TOP);

        g.setColor(0, 0, 0);

        g.fillRect(15, 15, rektan_gen, rektan_yuk);
        g.setColor(96, 96, 96);
        g.drawRect(15, 15, rektan_gen, rektan_yuk);

        g.setColor(192, 192, 192);
        // The heading appears only when topOffset reaches startY, which needs a height of at least
        // 144; at height 120 topOffset is 8 and it is left out.
        if (topOffset - startY >= 0) {
            g.drawString("НАСТРОЙКИ", width / 2, 20, Graphics.TOP | Graphics.HCENTER);
        }
        for (int i = 0; i < itemCount; i++) {

            // Rows are 36 pixels apart; each draws its background, the row's 18-pixel band of the
            // title strip and the 15-pixel frame for its current value, e.g. value 1 starts at y
            // 15 in the strip.
            g.drawRegion(optionBackground, 0, 0, optionBackground.getWidth(), optionBackground.getHeight(), 0, (width - optionBackground.getWidth()) / 2, 48 + i * 36, Graphics.LEFT | Graphics.TOP);
            g.drawRegion(titleImage, 0, i * 18, 58, 18, 0, (width - titleImage.getWidth()) / 2, 46 + i * 36, Graphics.LEFT | Graphics.TOP);
            g.drawRegion(images[i], 0, values[i] * 15, 90, 15, 0, (width - images[i].getWidth()) / 2, 64 + i * 36, Graphics.LEFT | Graphics.TOP);
       }

        if (needsRedraw) {
            skipNotify = false;
            needsRedraw = false;
        }
        // the highlighted frames of a row follow its normal frames in the strip
        g.drawRegion(images[previousRow], 0, previousValues[previousRow] * 15, 90, 15, 0, (width - images[previousRow].getWidth()) / 2, 64 + previousRow * 36, Graphics.LEFT | Graphics.TOP);
        // Drawn last so that when previousRow equals selectedRow, as after LEFT or RIGHT, the
        // highlighted frame covers the old one; with two values, value 1 highlighted uses frame 3
        // at y 45.
        g.drawRegion(images[selectedRow], 0, (values[selectedRow] + maxValues[selectedRow]) * 15, 90, 15, 0, (width - images[selectedRow].getWidth()) / 2, 64 + selectedRow * 36, Graphics.LEFT | Graphics.TOP);
    }

    public final void keyPressed(int keyCode) {

        // Soft key 1 or '*' leaves the screen. This path applies the music setting
        // only; efektdurumu is written only on FIRE. The switch below still runs afterwards.
        if ((keyCode == softKeyCode) || (keyCode == KEY_STAR)) {
            // Set before the display switch so hideNotify keeps the music just started.
            leaving = true;
            game.menuCanvas.ready = true;

            // Music follows values[0]: 0 starts the looping player and sets muzikdurumu, 1 stops
            // it and clears the flag; if the player throws, the flag stays as it was.
            if (values[0] == 0) {
                try {
                    game.musicPlayer.setLoopCount(-1);
                    game.musicPlayer.start();
                    game.muzikdurumu = true;
                } catch (Exception ex) {
                }
            }
            if (values[0] == 1) {
                try {
                    game.musicPlayer.stop();
                    game.muzikdurumu = false;
                } catch (Exception ex) {
                }
            }
            game.menuCanvas.reset();
            game.menuCanvas.setFullScreenMode(true);
            Display.getDisplay(game).setCurrent(game.menuCanvas);
            game.menuCanvas.topRowStart = this.savedState;
            game.menuCanvas.itemShift = this.savedState;
            // Images are dropped and needsRedraw set, so the next paint reloads them.
            starImage = null;
            barImage = null;

            images[0] = null;
            images[1] = null;

            optionBackground = null;
            titleImage = null;
            needsRedraw = true;
        }

        switch (getGameAction(keyCode)) {
            case Canvas.DOWN:
                // Each move records the current row and value first, so paint can clear the old
                // highlight.
                previousRow = selectedRow;
                previousValues[previousRow] = values[selectedRow];

                selectedRow++;

                // Wraps around: DOWN from the last row, 1, returns to row 0.
                if (selectedRow > itemCount - 1) {
                    selectedRow = 0;
                }
                repaint();
                break;

            case Canvas.RIGHT:
                previousRow = selectedRow;
                previousValues[previousRow] = values[selectedRow];

                values[selectedRow]++;
                // Values cycle within maxValues: RIGHT on value 1 gives 2, which exceeds 1, so it
                // wraps to 0.
                if (values[selectedRow] > maxValues[selectedRow] - 1) {
                    values[selectedRow] = 0;
                }
                repaint();
                break;

            case Canvas.LEFT:
                previousRow = selectedRow;
                previousValues[previousRow] = values[selectedRow];

                values[selectedRow]--;
                // LEFT below 0 wraps to the row's last value, 1.
                if (values[selectedRow] < 0) {
                    values[selectedRow] = maxValues[selectedRow] - 1;
                }
                repaint();
                break;

            case Canvas.UP:
                previousRow = selectedRow;
                previousValues[previousRow] = values[selectedRow];

                selectedRow--;
                if (selectedRow < 0) {
                    selectedRow = itemCount - 1;
                }
                repaint();
                break;

            // Applies both settings: values[1] of 1 clears efektdurumu, any other value sets it;
            // the music follows values[0] as on the soft key path.
            case Canvas.FIRE:
                leaving = true;
                game.menuCanvas.ready = true;
                if (values[0] == 0) {
                    try {
                        game.musicPlayer.setLoopCount(-1);
                        game.musicPlayer.start();
                        game.muzikdurumu = true;
                    } catch (Exception ex) {
                    }
                }
                if (values[0] == 1) {
                    try {
                        game.musicPlayer.stop();
                        game.muzikdurumu = false;
                    } catch (Exception ex) {
                    }
                }
                if (values[1] == 1) {
                    game.efektdurumu = false;
                } else {
                    game.efektdurumu = true;
                }
                game.menuCanvas.reset();
                game.menuCanvas.setFullScreenMode(true);
                Display.getDisplay(game).setCurrent(game.menuCanvas);
                game.menuCanvas.topRowStart = this.savedState;
                game.menuCanvas.itemShift = this.savedState;
                starImage = null;
                barImage = null;
                images[0] = null;
                images[1] = null;
                optionBackground = null;
                titleImage = null;
                needsRedraw = true;
                break;
        }
    }

    // looks for the key whose name contains "SOFT" and "1"; defaults to -6
    private void detectSoftKeys() {
        softKeyCode = -6;
        // Probes codes -127 to 126; getKeyName throws for codes the device does not know, which is
        // caught. The SOFT test ignores case but the 1 test does not, and if several names match,
        // the last one probed wins.
        for (int i = -127; i < 127; i++) {
            boolean ok = true;
            try {
                this.getKeyName(i);
            } catch (Exception ex) {
                ok = false;
            }
            if ((ok) && (this.getKeyName(i).toUpperCase().indexOf("SOFT") >= 0)) {
                if (this.getKeyName(i).indexOf("1") >= 0) {
                    softKeyCode = i;
                }
            }
        }
    }

    public final void showNotify() {
        if (!skipNotify) {
            // Syncs the previous-row record with the current selection so the first paint draws no
            // stale frame, then forces a reload.
            previousRow = selectedRow;
            previousValues[previousRow] = values[selectedRow];
            needsRedraw = true;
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
    }

    public final void hideNotify() {
        // keep the music running when switching back to the menu ourselves
        if (game.muzikdurumu && !leaving) {
            try {
                game.musicPlayer.stop();
            } catch (Exception x) {
            }
        }
        // Cleared so a later hide not caused by this screen's own exit stops the music again.
        leaving = false;
    }
}
