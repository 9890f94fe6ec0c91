/*
 * Stand-in for the app's backend on localhost: it takes POST api/error/addAppErrorLog, appends each
 * log (ec_info Base64-decoded) to a text file and prints it, and answers in the app's format.
 * Run: java -cp target/classes backend.StubBackend [port] [log file]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Base64;

public class StubBackend {
    private final HttpServer server;
    private final Path logFile;
    private int count;

    public StubBackend(int port, Path logFile) throws IOException {
        this.logFile = logFile;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/error/addAppErrorLog", this::addAppErrorLog);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void addAppErrorLog(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"code\":0,\"msg\":\"POST only\",\"data\":null}");
            return;
        }
        StringBuilder log = new StringBuilder("log " + (++count) + "\n");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            String key = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            if (key.equals("ec_info")) {
                value = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
            }
            log.append("  ").append(key).append(": ").append(value).append('\n');
        }
        System.out.print(log);
        Files.writeString(logFile, log, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        answer(exchange, 200, "{\"code\":1,\"msg\":\"ok\",\"data\":{\"id\":" + count + "}}");
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path file = Paths.get(args.length > 1 ? args[1] : "error-logs.txt");
        new StubBackend(port, file);
        System.out.println("stub backend on http://localhost:" + port + "/, logs in " + file.toAbsolutePath());
    }
}
