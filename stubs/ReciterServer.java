/*
 * Stand-in for the mp3quran web API, which can't be reached here: a small local server over a folder
 * that holds one sub-folder per reciter (named as the reciter is to be shown) with its recitations as
 * 001.mp3 ... 114.mp3.
 *   GET /api/_english.json   {"reciters":[{"name":"<sub-folder>","Server":"http://<Host>/<sub-folder>"}, ...]}
 *   GET /<sub-folder>/<file> the file's bytes (audio/mpeg), 404 when missing
 * Start: java stubs/ReciterServer.java <port> <folder>   (listens on 127.0.0.1 only)
 * The app reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so its code keeps its URL.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ReciterServer {

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/api/_english.json")) {
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    send(exchange, 200, reciters(folder, exchange.getRequestHeaders().getFirst("Host")));
                    return;
                }
                File file = new File(folder, path);
                if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        });
        server.start();
        return server;
    }

    private static byte[] reciters(File folder, String host) throws IOException {
        File[] dirs = folder.listFiles(File::isDirectory);
        Arrays.sort(dirs);
        StringBuilder json = new StringBuilder("{\"reciters\":[");
        for (int i = 0; i < dirs.length; i++) {
            String name = dirs[i].getName();
            String server = "http://" + host + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
            json.append(i > 0 ? "," : "").append("{\"name\":").append(quote(name))
                    .append(",\"Server\":").append(quote(server)).append("}");
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Reciters of " + args[1] + " served on 127.0.0.1:" + server.getAddress().getPort());
    }
}
