/*
 * Checks the high-score table against the score server, run as a child JVM. A first open seeds
 * five blank records, and a fetch through the HTTP proxy settings shows and stores the best five.
 * A fetch with nothing listening leaves the table as it was. Each test reads the record store
 * directly to check what was kept.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The high-score table (menu item 7) and its fetch from stubs/ScoreServer.java. */
public class HighScoreTest
{
    /**
     * How a blank entry shows after its "N. " prefix.
     */
    private static final String BLANK = "        ...0000";

    private static Process server;
    private static int port;

    @BeforeClass
    public static void startTheScoreServer() throws Exception
    {
        port = freePort();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/ScoreServer.java", "" + port).redirectErrorStream(true).start();
        // Reading one line waits for the server's startup print, so it is listening before any
        // test fetches.
        assertNotNull(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
    }

    @AfterClass
    public static void stopTheScoreServer()
    {
        server.destroy();
    }

    private static int freePort() throws Exception
    {
        // Port 0 lets the system pick a free port; closing the socket frees it for the server, or
        // leaves it with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    // Opens the table from a fresh start: item 7, bottom row, right.
    private static String[] open(Phone phone)
    {
        phone.open(phone.midlet.highScoreCanvas, Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.FIRE);
        return HighScoreCanvas.getDisplayLines(phone.midlet.highScoreCanvas);
    }

    // Presses '#' and waits for the fetch and the store ("Timer" threads) to end.
    private static void fetch(Phone phone, int proxyPort)
    {
        // The game's HTTP request goes to this proxy, so the port picks either the score server or
        // a port with no listener.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + proxyPort);
        phone.press(Phone.POUND);
        Phone.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Timer")));
    }

    private static String record(int id) throws Exception
    {
        // false: the store must already exist, so this is called only after the table was opened.
        RecordStore store = RecordStore.openRecordStore("Rekorlar", false);
        try {
            return new String(store.getRecord(id));
        } finally {
            store.closeRecordStore();
        }
    }

    @Test
    public void firstOpenSeedsFiveBlankRecords() throws Exception
    {
        String[] lines = open(new Phone());
        for (int i = 0; i < 5; i++) {
            assertEquals((i + 1) + ". " + BLANK, lines[i]);
            assertEquals("           0000", record(i + 1));
        }
    }

    @Test
    public void fetchShowsTheBestFiveAndKeepsThem() throws Exception
    {
        Phone phone = new Phone();
        open(phone);
        fetch(phone, port);
        String[] expected = {"1. ZEYNEP  ...3100", "2. CAN     ...1990", "3. AYSE    ...1250", "4. EMRE    ...0720", "5. MEHMET  ...0480"};
        assertArrayEquals(expected, HighScoreCanvas.getDisplayLines(phone.midlet.highScoreCanvas));
        // The stored form of the top entry differs from its display line; the reopen below checks
        // that the fetched table survives leaving the screen.
        assertEquals("ZEYNEP    73100", record(1));
        phone.open(phone.midlet.menuCanvas, Phone.FIRE);
        phone.open(phone.midlet.highScoreCanvas, Phone.FIRE);
        assertArrayEquals(expected, HighScoreCanvas.getDisplayLines(phone.midlet.highScoreCanvas));
    }

    @Test
    public void aFetchWithTheServerDownLeavesTheTable() throws Exception
    {
        Phone phone = new Phone();
        open(phone);
        // A port just freed has no listener, so the fetch fails.
        fetch(phone, freePort());
        String[] lines = HighScoreCanvas.getDisplayLines(phone.midlet.highScoreCanvas);
        for (int i = 0; i < 5; i++) {
            assertEquals((i + 1) + ". " + BLANK, lines[i]);
            assertEquals("           0000", record(i + 1));
        }
    }
}
