// Replacement for the analytics collector (the SDK's server, not available here), on the JDK's
// com.sun.net.httpserver. Run: java stubs/java/collector/Collector.java [port] [abtest data file]
// It keeps and prints every event posted to /log/upload, and answers the A/B requests from the
// data file (default stubs/java/collector/abtest.txt), picking each user's variant from their id.
package collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Collector {

    /** Each event as the JSON record the app posted. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** Each request as path?form. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Lines of the data file: project experiment version variant... (each a JSON object). */
    private final List<String[]> experiments = new ArrayList<>();
    private final HttpServer server;

    public Collector(int port, Path abTestData) throws IOException {
        for (String line : Files.readAllLines(abTestData)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                experiments.add(line.trim().split("\\s+"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path + "?" + form);
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String user = params.getOrDefault("loginId", "");
        user = user.isEmpty() ? params.getOrDefault("deviceId", "") : user;
        StringBuilder answer = new StringBuilder();
        int code = 200;
        if (path.equals("/log/upload")) {
            for (String event : params.getOrDefault("events", "").split("\n")) {
                events.add(event);
                System.out.println("event: " + event);
            }
        } else if (path.equals("/abtest/config")) {
            for (String[] e : experiments) {
                if (e[0].equals(params.get("project")) && e[1].equals(params.get("experimentId"))) {
                    answer.append("{\"abTestConfig\":{\"config\":").append(variant(e, user))
                            .append(",\"version\":").append(e[2]).append("}}");
                }
            }
        } else if (path.equals("/abtest/v2")) {
            // The values of all the project's experiments, merged into one object.
            for (String[] e : experiments) {
                String values = variant(e, user);
                if (e[0].equals(params.get("project")) && values.length() > 2) {
                    answer.append(answer.length() == 0 ? "{" : ",").append(values, 1, values.length() - 1);
                }
            }
            answer.append(answer.length() == 0 ? "{}" : "}");
        } else {
            code = 404;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String variant(String[] experiment, String user) {
        return experiment[3 + Math.floorMod(user.hashCode(), experiment.length - 3)];
    }

    public static void main(String[] args) throws IOException {
        Collector collector = new Collector(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                Path.of(args.length > 1 ? args[1] : "stubs/java/collector/abtest.txt"));
        System.out.println("collector listening on http://127.0.0.1:" + collector.port());
    }
}
