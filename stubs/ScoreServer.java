/*
 * A plain stand-in for the game's score server, which can't be had here. It answers
 * GET /products/ed/getrecords.php with the five best entries of a text file (default
 * stubs/skorlar.txt, a line each: name, level, score), as "name|level|score=" five times: name
 * padded to 8, level to 3, score to 4 digits, blank entries where the file has fewer than five.
 *
 *   java stubs/ScoreServer.java PORT [FILE]
 *
 * The game reaches it through the JVM's proxy setting: -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {
    public static void main(String[] args) throws Exception {
        String file = args.length > 1 ? args[1] : "stubs/skorlar.txt";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/products/ed/getrecords.php", exchange -> {
            List<String[]> entries = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    entries.add(line.trim().split("\\s+"));
                }
            }
            entries.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                String[] e = i < entries.size() ? entries.get(i) : new String[] {"", "", "0"};
                body.append(String.format("%-8.8s|%3.3s|%04d=", e[0], e[1], Integer.parseInt(e[2])));
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("score server on port " + args[0]);
    }
}
