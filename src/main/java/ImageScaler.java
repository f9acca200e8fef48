/*
 * Draws the main menu over a star-tiled background, with a highlight sprite on the selected cell
 * and a caption box above the bottom bar. Images load on the first paint after reset or showNotify
 * and are dropped when FIRE leaves for another screen. topRowStart and cikisy shorten the top and
 * bottom rows to two buttons and shift them, and the arrow keys keep the selection inside those
 * rows. The caption and FIRE both use the item index itemShift + row*3 + column. The static
 * scaleImage resizes images for this and other canvases.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu canvas with three rows of 48 px buttons cut from sprite strips, a highlight over the
 * selection and a 90x15 caption. FIRE opens the item at
 * itemShift + selectedRow*3 + selectedColumn.
 */
public final class ImageScaler extends Canvas
{

/**
 * Starts with topRowStart and itemShift at 1, giving a two-button top row whose first cell maps to
 * item 1, and with the bottom row shifted 27 px by cikisy.
 */
public ImageScaler(SexyClubbers mainapp)
{
    width = getWidth();
    height = getHeight();
    selectedRow = 0;
    selectedColumn = 0;
    previousRow = 0;
    animate = true;
    ready = false;
    midlet = mainapp;
    display = Display.getDisplay(mainapp);
    itemShift = 1;
    topRowStart = itemShift;
    frames = new Image[3];
    cikisframes = new Image[3];
    onem2 = 27;
    cikisy = 27;
}

public final void reset()
{
    findSoftKeyCodes();
    needsLoad = true;
    exiting = false;
    paintCount = 0;
    repaint();
}

public final void paint(Graphics g)
{
    // While durdurmakaydi is "1", paint forces the three-button top row, so row 0, column 0 maps
    // to item 0 and the running game can be resumed; otherwise that cell maps to item 1.
    if(midlet.durdurmakaydi.equals("1"))
    {
        topRowStart = 0;
        itemShift = 0;
        onem2 = 0;
    }
    width = getWidth();
    height = getHeight();
    int halfRowWidth = 80;
    // Three 48 px buttons at a 56 px pitch span 160 px, and startx centres them; on a 240 px wide
    // screen startx is 40 and the columns start at 40, 96 and 152.
    int startx = (width - halfRowWidth * 2) / 2;
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
    g.setColor(0, 0, 0);
    if(needsLoad)
    {
        try
        {
            frames[0] = Image.createImage("/resimler/menutuslari00.png");
            frames[1] = Image.createImage("/resimler/menutuslari01.png");
            frames[2] = Image.createImage("/resimler/menutuslari02.png");
            cikisframes[0] = Image.createImage("/resimler/menutuslari10.png");
            cikisframes[1] = Image.createImage("/resimler/menutuslari11.png");
            cikisframes[2] = Image.createImage("/resimler/menutuslari12.png");
            SOLALT = Image.createImage("/resimler/altyazilar.png");
            starImage = Image.createImage("/resimler/yildizlar.png");
            barImage = Image.createImage("/resimler/altcubuk2.png");
        }
        catch(IOException e)
        {
            // On a failed load the alert replaces the menu and needsLoad stays true, so the next
            // paint tries again.
            Alert alert = new Alert("Hata:", "Resim dosyas\u0131 a\u00e7\u0131lam\u0131yor.(1)", null, null);
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);
            return;
        }
        barImage = scaleImage(barImage, width, barImage.getHeight());

        needsLoad = false;
    }
    // The caption box is 90x15, centred horizontally, and sits just above the bar. The rectangle
    // around it starts at lineX-1, lineY-1 and is 92x17, leaving a 1 px border.
    int lineX = (width - 90) / 2;
    int lineY = height - barImage.getHeight() - 15 - 1;
    // The colour is still black from above, so this clears the whole screen before the tiles.
    g.fillRect(0, 0, width, height);
    for(int i = 0; i < width / starImage.getWidth() + 1; i++)
    {
        for(int j = 0; j < height / starImage.getHeight() + 1; j++)
            g.drawImage(starImage, i * starImage.getWidth(), j * starImage.getHeight(), Graphics.LEFT | Graphics.TOP);
    }
    g.drawImage(barImage, 0, height - barImage.getHeight(), Graphics.LEFT | Graphics.TOP);
    paintCount++;
    g.fillRect(lineX - 1, lineY - 1, 92, 17);
    g.setColor(192, 192, 192);
    g.drawRect(lineX - 1, lineY - 1, 92, 17);
    if(!animate)
        itemShift = 0;
    // The top row starts at column topRowStart and shifts right by topRowStart*28. With
    // topRowStart=1 its two buttons sit at startx+28 and startx+84.
    for(int i = topRowStart; i < 3; i++)
        g.drawRegion(frames[0], 0, i * 48, 48, 48, 0, startx + (i - topRowStart) * 56 + (topRowStart * 56) / 2, 15, Graphics.LEFT | Graphics.TOP);

    // Row 1 always shows all three cells of frames[1] at y=71; rows are 56 px apart from y=15,
    // matching the highlight's 15 + selectedRow*56.
    for(int i = 0; i < 3; i++)
        g.drawRegion(frames[1], 0, i * 48, 48, 48, 0, startx + i * 56, 71, Graphics.LEFT | Graphics.TOP);

    // Row 2 draws only the first two cells of frames[2], each moved right by cikisy; with cikisy
    // 27 they start at startx+27 and startx+83.
    for(int i = 0; i < 2; i++)
        g.drawRegion(frames[2], 0, i * 48, 48, 48, 0, startx + i * 56 + cikisy, 127, Graphics.LEFT | Graphics.TOP);

    // paintCount counts paints since reset or showNotify. ready is false after the first, and
    // animate is cleared from the second paint on.
    if(paintCount < 2)
        ready = false;
    if(paintCount > 1)
    {
        needsLoad = false;
        animate = false;
    }
    // itemShift and onem2 are recomputed on every paint from the selection, so values written from
    // outside last only until the next paint.
    itemShift = 0;
    onem2 = 0;
    // With topRowStart==1 on row 0 the highlight moves 28 px right to match the shifted top row,
    // and both the sprite and the caption index gain itemShift.
    if(topRowStart == 1 && selectedRow == 0)
    {
        onem2 = 28;
        itemShift = topRowStart;
    }
    int rowShift = 0;
    // The highlight on row 2 moves by cikisy so it lands on the shifted bottom buttons; column 1
    // is drawn at startx+56+27.
    if(selectedRow == 2)
        rowShift = cikisy;
    // cikisframes[selectedRow] holds highlighted cells in the same order as that row's buttons, so
    // the cell index is selectedColumn + itemShift.
    g.drawRegion(cikisframes[selectedRow], 0, (selectedColumn + itemShift) * 48, 48, 48, 0, (startx + selectedColumn * 56 + itemShift * onem2) + rowShift, 15 + selectedRow * 56, Graphics.LEFT | Graphics.TOP);
    // Captions are 15 px tall; for example row 2, column 1 with itemShift 0 shows caption 7.
    g.drawRegion(SOLALT, 0, (itemShift + selectedRow * 3 + selectedColumn) * 15, 90, 15, 0, lineX, lineY, Graphics.LEFT | Graphics.TOP);
}

public final void keyPressed(int key)
{
    // After '#' or the right soft key ends the MIDlet, the switch below still runs on the original
    // game action.
    int gameAction = getGameAction(key);
    // '*' or the left soft key acts as FIRE. '#' or the right soft key stops the music and ends the
    // MIDlet at once.
    if(key == leftSoftKey || key == KEY_STAR)
        gameAction = FIRE;
    if(key == rightSoftKey || key == KEY_POUND)
    {
        if(midlet.muzikdurumu)
            try
            {
                midlet.musicPlayer.stop();
                midlet.musicPlayer.close();
                midlet.musicPlayer = null;
                midlet.muzikdurumu = false;
            }
            catch(Exception e) { }
        try
        {
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        }
        catch(Exception e) { }
    }
    // The selected menu item is row * 3 + column, shifted by itemShift
    switch(gameAction)
    {
    // Index 0 resumes the existing game screen.
    case FIRE:
        // Every branch sets exiting so hideNotify keeps the music playing, and all but item 5
        // release the menu images. Item 0 shows the existing gameScreen and marks it resumed.
        if(itemShift + selectedRow * 3 + selectedColumn == 0)
        {
            exiting = true;
            midlet.gameScreen.reset();
            midlet.gameScreen.setFullScreenMode(true);
            Display.getDisplay(midlet).setCurrent(midlet.gameScreen);
            starImage = null;
            barImage = null;
            SOLALT = null;
            frames[0] = null;
            frames[1] = null;
            cikisframes[0] = null;
            cikisframes[1] = null;
            previousRow = selectedRow;
            midlet.gameScreen.needsLoad = true;
            midlet.gameScreen.resumed = true;
            animate = true;
        }
        // Item 1 replaces gameScreen with a new instance, zeroes its counters and gives it three
        // lives. Clearing durdurmakaydi stops paint from forcing the three-button top row.
        if(itemShift + selectedRow * 3 + selectedColumn == 1)
        {
            exiting = true;
            midlet.gameScreen = null;
            midlet.gameScreen = new GameScreen(midlet);
            midlet.gameScreen.reset();
            midlet.gameScreen.setFullScreenMode(true);
            Display.getDisplay(midlet).setCurrent(midlet.gameScreen);
            starImage = null;
            barImage = null;
            SOLALT = null;
            frames[0] = null;
            frames[1] = null;
            cikisframes[0] = null;
            cikisframes[1] = null;
            previousRow = selectedRow;
            midlet.durdurmakaydi = "0";
            midlet.gameScreen.needsLoad = true;
            animate = true;
            midlet.gameScreen.score = 0;
            midlet.gameScreen.level = 0;
            midlet.gameScreen.bonus = 0;
            midlet.gameScreen.lives = 3;
            midlet.gameScreen.timer = 0;
            midlet.gameScreen.hits = 0;
            midlet.gameScreen.misses = 0;
            midlet.gameScreen.streak = 0;
        }
        // Items 2, 3, 4, 6 and 7 follow one pattern: reset the target canvas, show it full screen,
        // hand it topRowStart and release this menu's images.
        if(itemShift + selectedRow * 3 + selectedColumn == 2)
        {
            exiting = true;
            midlet.settingsCanvas.reset();
            midlet.settingsCanvas.setFullScreenMode(true);
            Display.getDisplay(midlet).setCurrent(midlet.settingsCanvas);
            // The destination gets topRowStart so it can restore the menu layout on return.
            midlet.settingsCanvas.savedState = topRowStart;
            starImage = null;
            barImage = null;
            SOLALT = null;
            frames[0] = null;
            frames[1] = null;
            cikisframes[0] = null;
            cikisframes[1] = null;
            previousRow = selectedRow;
            animate = true;
        }
        if(itemShift + selectedRow * 3 + selectedColumn == 3)
        {
            exiting = true;
            midlet.helpCanvas.reset();
            midlet.helpCanvas.setFullScreenMode(true);
            Display.getDisplay(midlet).setCurrent(midlet.helpCanvas);
            midlet.helpCanvas.savedState = topRowStart;
            starImage = null;
            barImage = null;
            SOLALT = null;
            frames[0] = null;
            frames[1] = null;
            cikisframes[0] = null;
            cikisframes[1] = null;
            previousRow = selectedRow;
            animate = true;
        }
        if(itemShift + selectedRow * 3 + selectedColumn == 4)
        {
            exiting = true;
            midlet.aboutCanvas.reset();
            midlet.aboutCanvas.setFullScreenMode(true);
            Display.getDisplay(midlet).setCurrent(midlet.aboutCanvas);
            midlet.aboutCanvas.savedState = topRowStart;
            starImage = null;
            barImage = null;
            SOLALT = null;
            frames[0] = null;
            frames[1] = null;
            cikisframes[0] = null;
            cikisframes[1] = null;
            previousRow = selectedRow;
            animate = true;
        }
        // Item 5 stops and closes the player, then pauses and destroys the MIDlet; exceptions from
        // the player and destroy calls are ignored.
        if(itemShift + selectedRow * 3 + selectedColumn == 5)
        {
            exiting = true;
            try
            {
                midlet.musicPlayer.stop();
                midlet.musicPlayer.close();
                midlet.musicPlayer = null;
            }
            catch(Exception e) { }
            midlet.pauseApp();
            try
            {
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
            }
            catch(Exception e) { }
            animate = true;
        }
        if(itemShift + selectedRow * 3 + selectedColumn == 6)
        {
            exiting = true;
            midlet.extrasCanvas.reset();
            midlet.extrasCanvas.setFullScreenMode(true);
            Display.getDisplay(midlet).setCurrent(midlet.extrasCanvas);
            midlet.extrasCanvas.savedState = topRowStart;
            // Only extrasCanvas also gets needsLoad set, after it is shown.
            midlet.extrasCanvas.needsLoad = true;
            starImage = null;
            barImage = null;
            SOLALT = null;
            frames[0] = null;
            frames[1] = null;
            cikisframes[0] = null;
            cikisframes[1] = null;
            previousRow = selectedRow;
            animate = true;
        }
        if(itemShift + selectedRow * 3 + selectedColumn == 7)
        {
            exiting = true;
            midlet.highScoreCanvas.reset();
            midlet.highScoreCanvas.setFullScreenMode(true);
            Display.getDisplay(midlet).setCurrent(midlet.highScoreCanvas);
            midlet.highScoreCanvas.savedState = topRowStart;
            starImage = null;
            barImage = null;
            SOLALT = null;
            frames[0] = null;
            frames[1] = null;
            cikisframes[0] = null;
            cikisframes[1] = null;
            previousRow = selectedRow;
            animate = true;
        }
        break;

    // LEFT and RIGHT move the column; UP and DOWN move the row.
    case LEFT:
        previousRow = selectedRow;
        // At the left edge the column stays 0, and LEFT still repaints.
        selectedColumn--;
        if(selectedColumn < 0)
            selectedColumn = 0;
        repaint();
        break;

    case RIGHT:
        previousRow = selectedRow;
        selectedColumn++;
        if(selectedColumn > 2)
            selectedColumn = 2;
        // Row 0 has only two columns when topRowStart==1, and row 2 has two when cikisy>0, so the
        // column is clamped to 1.
        if(selectedRow == 0 && topRowStart == 1 && selectedColumn > 1)
            selectedColumn = 1;
        if(selectedRow == 2 && cikisy > 0 && selectedColumn > 1)
            selectedColumn = 1;
        repaint();
        break;

    case UP:
        previousRow = selectedRow;
        // Moving up from row 1, column 2 onto a two-button top row lands on column 1; moving up
        // from row 2 keeps the column.
        selectedRow--;
        if(selectedRow < 0)
            selectedRow = 0;
        if(selectedRow == 0 && topRowStart == 1 && selectedColumn > 1)
            selectedColumn = 1;
        repaint();
        break;

    case DOWN:
        previousRow = selectedRow;
        // For example, DOWN from row 1, column 2 with cikisy 27 ends on row 2, column 1.
        selectedRow++;
        if(selectedRow > 2)
            selectedRow = 2;
        if(selectedRow == 0 && topRowStart == 1 && selectedColumn > 1)
            selectedColumn = 1;
        else
        if(selectedRow == 2 && selectedColumn > 1 && cikisy > 0)
            selectedColumn = 1;
        repaint();
        break;

    default:
        // Other keys return without repainting.
        return;
    }
}

// Probes key names to find the soft key codes; falls back to -6 and -7
private void findSoftKeyCodes()
{
    leftSoftKey = -6;
    rightSoftKey = -7;
    // Scans codes -127 to 126. A name with "SOFT" in any case and a "1" sets the left key;
    // otherwise one with a "2" sets the right key. Later matches overwrite earlier ones.
    for(int i = -127; i < 127; i++)
    {
        boolean ok = true;
        try
        {
            getKeyName(i);
        }
        catch(Exception e)
        {
            ok = false;
        }
        if(ok && getKeyName(i).toUpperCase().indexOf("SOFT") >= 0)
            if(getKeyName(i).indexOf("1") >= 0)
                leftSoftKey = i;
            else
            if(getKeyName(i).indexOf("2") >= 0)
                rightSoftKey = i;
    }

}

// Nearest-neighbour resize of an image to the given size
public static Image scaleImage(Image image, int width, int height)
{
    int orWidth = image.getWidth();
    int orHeight = image.getHeight();
    int tab[] = new int[orWidth * orHeight];
    // getRGB copies ARGB pixels row by row with scan length orWidth, so source pixel (x, y) sits
    // at y*orWidth + x.
    image.getRGB(tab, 0, orWidth, 0, 0, orWidth, orHeight);
    int tab2[] = new int[width * height];
    for(int y2 = 0; y2 < height; y2++)
    {
        int dy = y2 * width;
        // Source coordinates come from integer division, which rounds down; scaling 88 px to 176
        // px maps x2=5 to (5*88)/176 = 2, so each source column is used twice.
        int dyOr = (y2 * orHeight) / height;
        for(int x2 = 0; x2 < width; x2++)
        {
            int dx = (x2 * orWidth) / width;
            tab2[dy + x2] = tab[dyOr * orWidth + dx];
        }

    }

    // processAlpha true keeps the source transparency in the result.
    return Image.createRGBImage(tab2, width, height, true);
}

public final void showNotify()
{
    // When ready is false, the menu reloads, restarts its paint count and restarts the looped
    // music. A caller that has already reset the menu and set ready skips all of this.
    if(!ready)
    {
        previousRow = selectedRow;
        needsLoad = true;
        animate = true;
        paintCount = 0;
        if(midlet.muzikdurumu)
            try
            {
                midlet.musicPlayer.setLoopCount(-1);
                midlet.musicPlayer.start();
                midlet.muzikdurumu = true;
            }
            catch(Exception e) { }
        repaint();
    }
}

public final void hideNotify()
{
    // The music stops whenever the menu is hidden, except when FIRE leaves for another screen.
    if(midlet.muzikdurumu && !exiting)
        try
        {
            midlet.musicPlayer.stop();
        }
        catch(Exception e) { }
    exiting = false;
}

private int width;
private int height;
private int selectedRow;
private int selectedColumn;
/**
 * Row held before the last move or item choice.
 */
private int previousRow;
/**
 * Pixels the highlight moves right per unit of itemShift; paint sets it to 28 or 0.
 */
public int onem2;
/**
 * 1 hides the first top-row cell and shifts the row half a pitch right; 0 shows all three cells.
 * Other screens write it back on return.
 */
public int topRowStart;
/**
 * Added to the selected cell's item and sprite index; paint sets it to topRowStart on a shortened
 * row 0 and to 0 otherwise.
 */
public int itemShift;
private boolean needsLoad;
private boolean exiting;
/**
 * Cleared on the first paint after a reset; while true, showNotify skips its reload.
 */
public boolean ready;
/**
 * One strip per row of 48x48 cells stacked vertically; cikisframes holds the matching highlighted
 * cells.
 */
private Image frames[];
private Image cikisframes[];
private Image starImage;
private Image barImage;
/**
 * Caption strip of 90x15 entries, one per item index.
 */
private Image SOLALT;
private Display display;
private SexyClubbers midlet;
/**
 * Static, so a scan by any instance sets the codes for all.
 */
private static int leftSoftKey;
private static int rightSoftKey;
/**
 * Right shift of the bottom row in pixels; a value above 0 also limits RIGHT and DOWN to columns 0
 * and 1 on that row.
 */
public int cikisy;
/**
 * Cleared from the second paint on; set again whenever the menu is left or shown while not ready.
 */
private boolean animate;
/**
 * Paints since the last reset or unready showNotify.
 */
private int paintCount;
}
