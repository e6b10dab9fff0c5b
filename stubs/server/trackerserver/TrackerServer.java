// Stand-in for the app's tracking server (tracker-server.example), which can't be had here: an HTTPS
// server on 127.0.0.1 serving the paths of Links from users and requests kept in memory, loaded from
// a data file and changed by the calls. Its port is the JVM's https.proxyHost/Port: it answers CONNECT
// and tunnels to the server, whose key, tracker.p12, the pom sets as the JVM's key and trust store.
package trackerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class TrackerServer {
    /** mobile -> {name, lat, lon} */
    private final Map<String, String[]> users = new LinkedHashMap<>();
    /** {from mobile, to mobile, status} */
    private final List<String[]> requests = new ArrayList<>();
    private final HttpsServer server;
    private final ServerSocket proxy;

    /** Loads the data file and starts serving on 127.0.0.1:port (0: a free port). */
    public TrackerServer(Path data, int port) throws Exception {
        for (String line : Files.readAllLines(data)) {
            String[] f = line.trim().split("\\s+", 5);
            if (f[0].equals("user")) {
                users.put(f[1], new String[]{f[4], f[2], f[3]});
            } else if (f[0].equals("request")) {
                requests.add(new String[]{f[1], f[2], f[3]});
            }
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket();
        proxy.bind(new InetSocketAddress("127.0.0.1", port));
        new Thread(this::tunnel).start();
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    /** Answers each CONNECT and pipes the connection to and from the HTTPS server. */
    private void tunnel() {
        try {
            while (true) {
                Socket client = proxy.accept();
                Socket target = new Socket("127.0.0.1", server.getAddress().getPort());
                InputStream in = client.getInputStream();
                for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) >= 0; last = last << 8 | b) {
                }
                client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
                pipe(in, target.getOutputStream());
                pipe(target.getInputStream(), client.getOutputStream());
            }
        } catch (IOException stopped) {
        }
    }

    private static void pipe(InputStream in, OutputStream out) {
        new Thread(() -> {
            try (in; out) {
                in.transferTo(out);
            } catch (IOException closed) {
            }
        }).start();
    }

    /** The status of the request from one mobile to another, or null when there is none. */
    public synchronized String status(String from, String to) {
        String[] request = find(from, to);
        return request == null ? null : request[2];
    }

    /** {name, lat, lon} of a user, or null. */
    public synchronized String[] user(String mobile) {
        return users.get(mobile);
    }

    private String[] find(String from, String to) {
        for (String[] request : requests) {
            if (request[0].equals(from) && request[1].equals(to)) {
                return request;
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        List<String> rows = new ArrayList<>();
        String path = uri.getPath();
        int code = 200;
        if (path.equals("/FindMyFamily/fetch_family.php")) {
            for (String[] request : requests) {
                String[] to = users.get(request[1]);
                if (request[0].equals(q.get("mobile")) && request[2].equals("A") && to != null) {
                    rows.add(json("to_username", to[0], "to_mobile", request[1], "lat", to[1], "lon", to[2]));
                }
            }
        } else if (path.equals("/FindMyFamily/request_by_me.php")) {
            for (String[] request : requests) {
                String[] to = users.get(request[1]);
                if (request[0].equals(q.get("mobile"))) {
                    rows.add(json("to_username", to == null ? "" : to[0], "to_mobile", request[1], "status", request[2]));
                }
            }
        } else if (path.equals("/FindMyFamily/sent_request.php")) {
            String from = q.get("from_mobile"), to = q.get("to_mobile");
            String res = "Request already sent";
            if (find(from, to) == null) {
                requests.add(new String[]{from, to, "P"});
                res = "Request Sent";
            }
            rows.add(json("res", res));
        } else if (path.equals("/FindMyFamily/delete_req.php")) {
            String[] request = find(q.get("from_mobile"), q.get("to_mobile"));
            rows.add(json("res", requests.remove(request) ? "Request Deleted" : "No such request"));
        } else if (path.equals("/FindMyFamily/update_location.php")) {
            String[] user = users.get(q.get("mobile"));
            if (user != null) {
                user[1] = q.get("lat");
                user[2] = q.get("lon");
            }
            rows.add(json("res", user == null ? "No such user" : "Location Updated"));
        } else if (path.equals("/FindMyFamily/fetch_location.php")) {
            String[] user = users.get(q.get("mobile"));
            if (user != null) {
                rows.add(json("lat", user[1], "lon", user[2]));
            }
        } else {
            code = 404;
        }
        byte[] body = ("[" + String.join(",", rows) + "]").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A JSON object of the given name/value pairs, values as strings. */
    private static String json(String... pairs) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            s.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"")
                    .append(pairs[i + 1]).append('"');
        }
        return s.append('}').toString();
    }
}
