// Stand-in for the ad service, which can't be had: answers the config, ad, video, apt-check and
// install-report requests on 127.0.0.1 from the inventory its caller gives it, and keeps what it received.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AdServer {
    /** App codes the service knows; others get resultCode 400. */
    public final Set<String> appCodes = Collections.synchronizedSet(new HashSet<>());
    /** Fields of the config answer. */
    public final Map<String, Object> config = Collections.synchronizedMap(new HashMap<>());
    /** Fields added to every ad served, e.g. installPackage. */
    public final Map<String, Object> inventory = Collections.synchronizedMap(new HashMap<>());
    /** Whether ads are served (false: resultCode 200, no fill). */
    public volatile boolean fill = true;
    /** Path and query of every request received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private int served;

    public AdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests received whose path ends with the given ending. */
    public long count(String pathEnding) {
        synchronized (received) {
            return received.stream().filter(request -> request.split("\\?")[0].endsWith(pathEnding)).count();
        }
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        received.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            query.put(nameAndValue[0], nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("resultCode", 0);
        String appCode = query.get("code");
        if (!appCodes.contains(appCode)) {
            answer.put("resultCode", 400);
            answer.put("errorMessage", "unknown app code " + appCode);
            answer.put("orientation", "all");
        } else if (path.endsWith("conf")) {
            answer.putAll(config);
        } else if (path.endsWith("aptCheck")) {
            answer.put("status", 200);
            answer.put("checkLimit", 3600000);
            answer.put("serial", "serial-" + query.get("scode"));
        } else if (!path.endsWith("installReport")) {
            answer.put("orientation", "all");
            if (!fill) {
                answer.put("resultCode", 200);
            } else {
                served++;
                answer.put("code", "ad" + served);
                answer.put("html", "<html><body>ad " + served + " " + query.get("ad_size") + "</body></html>");
                answer.put("link", url() + "/click/" + served);
                if (path.endsWith("Impress")) {
                    answer.put("video", url() + "/video/" + served + ".mp4");
                }
                answer.putAll(inventory);
            }
        }
        byte[] body = new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
