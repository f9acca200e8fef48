/*
 * Shows five high-score lines on a black panel over a tiled star background and can replace them
 * with entries downloaded over HTTP. The first paint after reset or showNotify reads the
 * "Rekorlar" record store and loads both images. When record 1 cannot be read, it first creates
 * five blank records; later paints only redraw. The soft key or '#' starts a thread that downloads
 * text into responseText, then a second thread that splits it, rewrites records 1 to 5 and
 * repaints. FIRE hands the display back to game.menuCanvas and restores its layout from
 * savedState.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScoreCanvas extends Canvas
{

    /**
     * Set by findSoftKeyCode on each reset; keyPressed compares raw key codes against it.
     */
    private int softKeyCode;
    /**
     * While true, the next paint rereads the record store and images. reset, showNotify and FIRE
     * set it, and paint clears it only after both images load.
     */
    private boolean needsLoad;
    /**
     * Set just before FIRE hands the display away, so hideNotify, called on the switch, leaves the
     * music playing; hideNotify clears it again.
     */
    private boolean exiting;
    private Image starImage;
    private Image barImage;
    private Display display;
    public SexyClubbers game;
    private int width;
    private int height;
    public RecordStore recordStore;
    private String strRec;
    private String names[];
    private String levels[];
    private String scoreTexts[];
    private String titleText;
    private int scores[];
    /**
     * Taken from the menu at construction and overwritten by the menu before it shows this screen;
     * FIRE writes it back into the menu.
     */
    public int savedState;
    /**
     * While true, showNotify neither forces a reload nor restarts the music; paint clears it after
     * a successful load.
     */
    public boolean paused;

public HighScoreCanvas(SexyClubbers game)
{
    this.game = game;
    display = Display.getDisplay(game);
    titleText = "\u0417\u0410\u041B \u0421\u041B\u0410\u0412\u042B";
    // Each array has one slot per rank, and index j holds record id j+1.
    displayLines = new String[5];
    names = new String[5];
    levels = new String[5];
    scoreTexts = new String[5];
    scores = new int[5];
    // game.menuCanvas must already exist when this runs; its topRowStart is restored to the menu
    // on leaving.
    savedState = this.game.menuCanvas.topRowStart;
    paused = false;
}

public final void reset()
{
    findSoftKeyCode();
    exiting = false;
    needsLoad = true;
    repaint();
}

public final void paint(Graphics g)
{
    width = getWidth();
    height = getHeight();
    // The panel leaves 15 px on each side (drawn from x=15, width-30 wide) and runs from y=20 down
    // to height-40.
    int rightPadding = 30;
    int bottomPadding = 60;
    int panelWidth = width - rightPadding;
    int panelHeight = height - bottomPadding;
    if(needsLoad)
    {
        try
        {
            // Reading record 1 tests whether the store and its records exist; a missing store or
            // record throws and falls into the create branch.
            recordStore = RecordStore.openRecordStore("Rekorlar", false);
            byte recordBytes[] = recordStore.getRecord(1);
            strRec = new String(recordBytes, 0, recordBytes.length);
            recordStore.closeRecordStore();
        }
        catch(RecordStoreException ex)
        {
            try
            {
                recordStore = RecordStore.openRecordStore("Rekorlar", true);
                // Records added to a new store get ids 1 to 5 in order, the ids the reads below
                // and parseAndStore use. Each blank is 11 spaces plus "0000", exactly the 15
                // characters the fixed offsets expect.
                for(int i = 0; i < 5; i++)
                {
                    String blankRecord = "           0000";
                    byte blankBytes[] = blankRecord.getBytes();
                    recordStore.addRecord(blankBytes, 0, blankBytes.length);
                }

                recordStore.closeRecordStore();
            }
            catch(RecordStoreException e) { }
        }
        try
        {
            recordStore = RecordStore.openRecordStore("Rekorlar", false);
            // Each record: 8-character name, 3-character level, 4-digit score
            for(int j = 0; j < 5; j++)
            {
                byte recordBytes[] = recordStore.getRecord(j + 1);
                strRec = new String(recordBytes, 0, recordBytes.length);
                // Short records and records ending in "0000" are both replaced by the blank, so an
                // empty slot shows spaces followed by 0000.
                if(strRec.length() < 15)
                    strRec = "           0000";
                if(strRec.substring(strRec.length() - 4, strRec.length()).equals("0000"))
                    strRec = "           0000";
                names[j] = strRec.substring(0, 8);
                levels[j] = strRec.substring(8, 11);
                scores[j] = Integer.parseInt(strRec.substring(11, 15));
                // Example: "ACEPLAYR0071234" at j=0 gives name "ACEPLAYR", level "007", score 1234
                // and the line "1. ACEPLAYR...1234".
                displayLines[j] = "" + (j + 1) + ". " + strRec.substring(0, 8) + "..." + strRec.substring(11, 15);
            }

            recordStore.closeRecordStore();
        }
        catch(RecordStoreException e)
        {
            System.out.println("hata3:" + e);
        }
        try
        {
            starImage = Image.createImage("/resimler/yildizlar.png");
            barImage = Image.createImage("/resimler/altcubuk2.png");
        }
        catch(IOException e)
        {
            // The alert replaces this screen and paint returns with needsLoad still true, so the
            // next paint tries the load again.
            Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);
            return;
        }
        // The bar is stretched to the screen width and keeps its own height, then is drawn flush
        // with the bottom edge.
        barImage = ImageScaler.scaleImage(barImage, width, barImage.getHeight());

        paused = false;
        needsLoad = false;
    }
    // One extra tile per axis covers the remainder; for a 176 px wide screen and 32 px tiles,
    // 176/32+1 = 6 columns reach 192 px.
    for(int i = 0; i < width / starImage.getWidth() + 1; i++)
    {
        for(int j = 0; j < height / starImage.getHeight() + 1; j++)
            g.drawImage(starImage, i * starImage.getWidth(), j * starImage.getHeight(), Graphics.LEFT | Graphics.TOP);
    }
    g.drawImage(barImage, 0, height - barImage.getHeight(), Graphics.LEFT | Graphics.TOP);
    g.setColor(0, 0, 0);
    g.fillRect(15, 20, panelWidth, panelHeight);
    g.setColor(96, 96, 96);
    g.drawRect(15, 20, panelWidth, panelHeight);
    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
    g.setColor(192, 192, 192);
    g.drawString(titleText, width / 2, 25, Graphics.TOP | Graphics.HCENTER);
    for(int i = 0; i < 5; i++)
    {
        // Lines sit 15 px apart from y=45, so the fifth starts at y=105. They show either the
        // stored records or the last parsed download.
        g.drawString(displayLines[i], width / 2, 45 + i * 15, Graphics.TOP | Graphics.HCENTER);
    }
    // Anchored at its bottom-right corner, 10 px from the right edge and 5 px above the bottom,
    // over the bar.
    g.drawString("\u0417\u0430\u0433\u0440\u0443\u0437\u043A\u0430", width - 10, height - 5, Graphics.BOTTOM | Graphics.RIGHT);
}

public final void keyPressed(int key)
{
    int gameAction = getGameAction(key);
    // This check runs before the switch, so a key that is also FIRE does both.
    if(key == softKeyCode || key == KEY_POUND)
        try
        {
            loadInBackground();
        }
        catch(Exception e) { }
    switch(gameAction)
    {
    // FIRE returns to the menu, restores the menu's itemShift and topRowStart from savedState, and
    // releases both images; needsLoad makes the next show reload them.
    case FIRE:
        exiting = true;
        // The menu is reset before being shown so it reloads its images and key codes; setting
        // ready tells the menu's showNotify this has been done.
        game.menuCanvas.reset();
        game.menuCanvas.setFullScreenMode(true);
        Display.getDisplay(game).setCurrent(game.menuCanvas);
        game.menuCanvas.topRowStart = savedState;
        game.menuCanvas.itemShift = savedState;
        game.menuCanvas.ready = true;
        starImage = null;
        barImage = null;
        needsLoad = true;
        break;
    }
}

/**
 * Fetch and parse run off the event thread. The parse runs even when the fetch throws, using
 * whatever responseText holds then, and it starts a thread of its own.
 */
private void loadInBackground()
{
    Runnable r = new Runnable()
    {

        public final void run()
        {
            try
            {
                HighScoreCanvas.runFetch(HighScoreCanvas.this);
            }
            catch (Exception e) { }
            HighScoreCanvas.runParse(HighScoreCanvas.this);
        }
    };
    new Thread(r, "Timer").start();
}

private void fetchRecords()
    throws IOException
{
    HttpConnection conn = null;
    InputStream is = null;
    StringBuffer sb = new StringBuffer();
    String url = "http://www.scoreboard.example/products/ed/getrecords.php";
    try
    {
        conn = (HttpConnection)Connector.open(url);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("User-Agent", "CDmg Profile/MIDP-2.0 Configuration/CLDC-1.1");
        is = conn.openInputStream();
        boolean finished = false;
        // Bytes are read one at a time and each becomes one char of value 0 to 255, so the parser
        // sees the raw bytes; the loop ends on the first -1.
        do
        {
            if(finished)
                break;
            int ch = is.read();
            if(ch == -1)
                finished = true;
            else
                sb.append((char)ch);
        } while(true);
        // Assigned only after a complete read, and never while a parse is reading it; on any
        // exception the previous value stays.
        synchronized(this)
        {
            responseText = sb.toString();
        }
    }
    catch(Exception e) { }
    finally
    {
        // An IOException from close reaches the caller, where loadInBackground's thread ignores it
        // and still parses.
        if(is != null)
            is.close();
        if(conn != null)
            conn.close();
    }
}

/**
 * Starts a thread that consumes five '='-terminated entries from responseText, fills names,
 * levels, scoreTexts and displayLines, and writes them to records 1 to 5.
 */
private void parseAndStore()
{
    Runnable storeRecords = new Runnable() {
        public void run()
        {
            // One parse at a time: a second press of the load key waits here rather than
            // consuming the same response text at once.
            synchronized(HighScoreCanvas.this)
            {
                // Response entries are "name|level|score" separated by '='
                for(int i = 0; i < 5; i++)
                {
                    // Each pass keeps the text before the first '=' as entry and leaves the rest
                    // in responseText, so five passes consume five entries. The text needs at
                    // least five '=' and two '|' per entry; for example, "ABCDEFGH|003|0420="
                    // gives ABCDEFGH, 003 and 0420.
                    String entry = getResponseText(HighScoreCanvas.this).substring(0, getResponseText(HighScoreCanvas.this).indexOf("="));
                    setResponseText(HighScoreCanvas.this, getResponseText(HighScoreCanvas.this).substring(getResponseText(HighScoreCanvas.this).indexOf("=") + 1, getResponseText(HighScoreCanvas.this).length()));
                    names[i] = entry.substring(0, entry.indexOf("|"));
                    entry = entry.substring(entry.indexOf("|") + 1, entry.length());
                    levels[i] = entry.substring(0, entry.indexOf("|"));
                    entry = entry.substring(entry.indexOf("|") + 1, entry.length());
                    scoreTexts[i] = entry.substring(0, entry.length());
                    displayLines[i] = "" + (i + 1) + ". " + names[i] + "..." + scoreTexts[i];
                }

                try
                {
                    recordStore = RecordStore.openRecordStore("Rekorlar", false);
                    for(int i = 0; i < 5; i++)
                    {
                        // paint reads records back at offsets 0-8, 8-11 and 11-15, so fields of 8,
                        // 3 and 4 characters keep the next load aligned; a score text of "0000" is
                        // stored as the blank record.
                        String addedRecord = names[i] + levels[i] + scoreTexts[i];
                        if(scoreTexts[i].equals("0000"))
                            addedRecord = "           0000";
                        byte newRecBytes[] = addedRecord.getBytes();
                        // setRecord overwrites ids 1 to 5, which paint has found or created.
                        recordStore.setRecord(i + 1, newRecBytes, 0, newRecBytes.length);
                    }

                    recordStore.closeRecordStore();
                }
                catch(RecordStoreException e)
                {
                    System.out.println("hata4:" + e);
                }
            }
            // serviceRepaints paints the new lines at once. needsLoad is false, so paint draws
            // displayLines as set here rather than reloading from the store.
            repaint();
            serviceRepaints();
        }
    };
    new Thread(storeRecords, "Timer").start();
}

// Probes key names to find the right soft key; falls back to -7
private void findSoftKeyCode()
{
    // Scans codes -127 to 126, skipping codes whose getKeyName throws. The last name holding
    // "SOFT" in any case, a "2" and no "1" wins; otherwise -7 stays.
    softKeyCode = -7;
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
        if(ok && getKeyName(i).toUpperCase().indexOf("SOFT") >= 0 && getKeyName(i).indexOf("1") < 0 && getKeyName(i).indexOf("2") >= 0)
            softKeyCode = i;
    }

}

public final void showNotify()
{
    if(!paused)
    {
        needsLoad = true;
        if(game.muzikdurumu)
            try
            {
                // A loop count of -1 makes the player repeat without end.
                game.musicPlayer.setLoopCount(-1);
                game.musicPlayer.start();
                game.muzikdurumu = true;
            }
            catch(Exception e) { }
        repaint();
    }
}

public final void hideNotify()
{
    // The music stops whenever the screen is hidden, except for FIRE's return to the menu.
    if(game.muzikdurumu && !exiting)
        try
        {
            game.musicPlayer.stop();
        }
        catch(Exception e) { }
    exiting = false;
}

/**
 * These static bridges let the anonymous Runnables call the fetch and parse and read or replace
 * responseText; the array getters return the live arrays themselves.
 */
public static void runFetch(HighScoreCanvas hs) throws IOException
{
    hs.fetchRecords();
}

public static void runParse(HighScoreCanvas hs)
{
    hs.parseAndStore();
}

public static String getResponseText(HighScoreCanvas hs)
{
    return hs.responseText;
}

public static String setResponseText(HighScoreCanvas hs, String text)
{
    hs.responseText = text;
    return text;
}

public static String[] getNames(HighScoreCanvas hs)
{
    return hs.names;
}

public static String[] getLevels(HighScoreCanvas hs)
{
    return hs.levels;
}

public static String[] getScoreTexts(HighScoreCanvas hs)
{
    return hs.scoreTexts;
}

public static String[] getDisplayLines(HighScoreCanvas hs)
{
    return hs.displayLines;
}

/**
 * null until the first fetch completes; parseAndStore shortens it entry by entry.
 */
private String responseText = null;
/**
 * Allocated in the constructor; paint and parseAndStore fill the five lines, and paint draws them.
 */
private String displayLines[];
}
