import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * The game: a 3x3 grid numbered like the keypad, 1 top left to 9 bottom right. A target shows in a
 * random cell; its key is a hit. Any other key 1-9, or a target left to time out, is a miss and
 * costs one of the lives.
 */
public final class GameScreen extends Canvas
{

    public SexyClubbers game;

    private Display display;

    private int width;
    private int height;

    public boolean needsLoad;
    // Set by the menu when it continues this screen; the game goes on as it was.
    public boolean resumed;
    private boolean leaving;
    private boolean over;

    public int score;
    public int level;
    public int bonus;
    public int lives;
    public int timer;
    public int hits;
    public int misses;
    public int streak;

    // The cell (0..8) that shows the target, or -1; shownAt is the timer tick it showed on.
    public int target;
    private int shownAt;
    private Random random;
    private Thread gameThread;

    private int leftSoftKey;
    private int rightSoftKey;

    private Image barImage;
    private Image starImage;

    public GameScreen(SexyClubbers game)
    {
        this.game = game;
        display = Display.getDisplay(game);
        // The menu gives the lives only after setCurrent; they are here before, so that nothing
        // can end the game first.
        lives = 3;
        target = -1;
        random = new Random();
    }

    public final void reset()
    {
        // Soft key codes differ between phones, so they are probed again on every reset.
        findSoftKeyCodes();
        leaving = false;
        needsLoad = true;
        repaint();
    }

    public final void paint(Graphics g)
    {
        width = getWidth();
        height = getHeight();

        // The panel fill below draws in this black; nothing in between changes the colour.
        g.setColor(0, 0, 0);

        if (needsLoad) {
            try {
                starImage = Image.createImage("/resimler/yildizlar.png");
                barImage = Image.createImage("/resimler/altcubuk2.png");
            } catch (IOException ex) {
                Alert a = new Alert("Hata:", "Resim dosyası açılamıyor.(1)", null, null);
                a.setTimeout(Alert.FOREVER);
                display.setCurrent(a);
                return;
            }
            barImage = ImageScaler.scaleImage(barImage, width, barImage.getHeight());
            needsLoad = false;
        }

        for (int i = 0; i < (width / starImage.getWidth()) + 1; i++) {
            for (int j = 0; j < (height / starImage.getHeight()) + 1; j++) {
                g.drawImage(starImage, i * starImage.getWidth(), j * starImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }
        g.drawImage(barImage, 0, (height - barImage.getHeight()), Graphics.LEFT | Graphics.TOP);

        g.fillRect(15, 20, width - 30, height - 60);
        g.setColor(96, 96, 96);
        g.drawRect(15, 20, width - 30, height - 60);

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(192, 192, 192);

        // After the end only the end text and the score are drawn, no grid.
        if (over) {
            g.drawString("ИГРА ОКОНЧЕНА", width / 2, 45, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Очки: " + score, width / 2, 60, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        g.drawString("Очки: " + score, 20, 25, Graphics.LEFT | Graphics.TOP);
        g.drawString("Уровень: " + level, 20, 40, Graphics.LEFT | Graphics.TOP);
        g.drawString("Жизни: " + lives, width - 20, 40, Graphics.RIGHT | Graphics.TOP);

        // The grid fills the panel below the two text rows.
        int cell = Math.min(width - 40, height - 120) / 3;
        // For 176x208: cell = min(136, 88) / 3 = 29, left = (176 - 87) / 2 = 44, rows at y 58, 87
        // and 116.
        int left = (width - 3 * cell) / 2;
        for (int i = 0; i < 9; i++) {
            int x = left + (i % 3) * cell;
            int y = 58 + (i / 3) * cell;
            // Cell i is in column i % 3 and row i / 3, so key 1 is top left; each box is 2 pixels
            // smaller than its step, leaving a gap.
            if (i == target) {
                g.setColor(224, 160, 32);
                g.fillRect(x, y, cell - 2, cell - 2);
            }
            g.setColor(96, 96, 96);
            g.drawRect(x, y, cell - 2, cell - 2);
            g.setColor(192, 192, 192);
            g.drawString("" + (i + 1), x + cell / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void keyPressed(int keyCode)
    {
        // Checked first, so after the end even * and # only go back to the menu.
        if (over) {
            // The next key after the end goes back to a menu without the continue button.
            game.durdurmakaydi = "0";
            backToMenu(1);
        } else if (keyCode == leftSoftKey || keyCode == KEY_STAR) {
            // Clearing gameThread ends the loop, and a tick already waiting for the lock returns
            // without effect.
            gameThread = null;
            game.durdurmakaydi = "1";
            backToMenu(0);
        } else if (keyCode == rightSoftKey || keyCode == KEY_POUND) {
            // With the music off the player is left open for destroyApp, whose pauseApp stops and
            // closes it; here it becomes null instead.
            if (game.muzikdurumu) {
                try {
                    game.musicPlayer.stop();
                    game.musicPlayer.close();
                    game.musicPlayer = null;
                    game.muzikdurumu = false;
                } catch (Exception x) {
                }
            }
            try {
                game.destroyApp(false);
                game.notifyDestroyed();
            } catch (Exception x) {
            }
        } else if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
            // KEY_NUM1 to KEY_NUM9 are the consecutive codes of '1' to '9', so key 5 gives cell 4,
            // the centre.
            choose(keyCode - KEY_NUM1);
        }
    }

    // Returns to the menu as the other screens do; layout is the menu's topRowStart.
    private void backToMenu(int layout)
    {
        leaving = true;
        game.menuCanvas.reset();
        game.menuCanvas.setFullScreenMode(true);
        Display.getDisplay(game).setCurrent(game.menuCanvas);
        game.menuCanvas.topRowStart = layout;
        game.menuCanvas.itemShift = layout;
        game.menuCanvas.ready = true;
        starImage = null;
        barImage = null;
        needsLoad = true;
    }

    /**
     * Synchronized with tick, so a key and the timer never change the target, lives or counts at
     * the same time.
     */
    private synchronized void choose(int cell)
    {
        if (cell != target) {
            miss();
        } else {
            hits++;
            streak++;
            // 10 points times level + 1: 10 at level 0, 30 at level 2.
            score += 10 * (level + 1);
            // Each streak of 5 earns a bonus.
            if (streak % 5 == 0) {
                // At level 0, five hits in a row give 5 x 10 + 50 = 100.
                bonus += 50;
                score += 50;
            }
            // Misses do not reset hits, so the level rises on every tenth hit of the game.
            if (hits % 10 == 0) {
                level++;
            }
            // Cleared so that the next tick shows a new target.
            target = -1;
            if (game.efektdurumu) {
                try {
                    Manager.playTone(76, 100, 80);
                } catch (Exception x) {
                }
            }
        }
        repaint();
    }

    /**
     * Called only from choose and tick, so it always runs holding this object's lock. Starting
     * from 3 lives, the third miss ends the game and stops the timer.
     */
    private void miss()
    {
        misses++;
        streak = 0;
        lives--;
        target = -1;
        if (lives <= 0) {
            over = true;
            gameThread = null;
        }
    }

    // One tick of the game thread: a new target, or a miss when the shown one timed out. A target
    // stays 20 ticks (2 s) at level 0, two ticks fewer a level, and never fewer than 5.
    private synchronized void tick()
    {
        // A thread that was replaced, or told to stop by clearing gameThread, returns here without
        // changing anything.
        if (gameThread != Thread.currentThread()) {
            return;
        }
        timer++;
        if (target < 0) {
            // Any cell 0..8, and the same one can come twice in a row; it shows on the tick after
            // the last one cleared.
            target = random.nextInt(9);
            shownAt = timer;
        } else if (timer - shownAt >= Math.max(20 - 2 * level, 5)) {
            miss();
        }
        repaint();
    }

    private void startGame()
    {
        // The thread is named "Timer"; the high-score tests wait for every thread of that name to
        // end.
        Runnable r = new Runnable() {
            public final void run()
            {
                while (gameThread == Thread.currentThread()) {
                    tick();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        (gameThread = new Thread(r, "Timer")).start();
    }

    // Probes key names to find the soft key codes; falls back to -6 and -7
    private void findSoftKeyCodes()
    {
        leftSoftKey = -6;
        rightSoftKey = -7;
        // getKeyName throws IllegalArgumentException for a code that is no key, which skips that
        // code; a later matching name overrides an earlier one.
        for (int i = -127; i < 127; i++) {
            String name;
            try {
                name = getKeyName(i);
            } catch (Exception e) {
                continue;
            }
            if (name.toUpperCase().indexOf("SOFT") >= 0) {
                if (name.indexOf("1") >= 0) {
                    leftSoftKey = i;
                } else if (name.indexOf("2") >= 0) {
                    rightSoftKey = i;
                }
            }
        }
    }

    public final void showNotify()
    {
        needsLoad = true;
        // A thread starts only when none runs, so showing a paused game again continues its counts
        // and target.
        if (!over && gameThread == null) {
            startGame();
        }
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
        // The timer stops while the screen is hidden, so a paused game does not advance.
        gameThread = null;
        // keep the music running when switching back to the menu ourselves
        if (game.muzikdurumu && !leaving) {
            try {
                game.musicPlayer.stop();
            } catch (Exception x) {
            }
        }
        // Cleared here, so a later hide that the system causes stops the music.
        leaving = false;
    }
}
