// Stand-in for the app's two servers, which can't be had here: the settings document that
// SplashActivity reads (a Firestore document) and the account panel it points to (login URL and
// config URL). HTTPS on port 443 of this machine with the self-signed certificate of standin.p12;
// its data come from settings.properties, accounts.csv and client.ovpn beside this file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    static final Path DIR = Paths.get("stubs", "standin");
    /** The settings document's values, read once at start. */
    public static final Properties settings = new Properties();
    /** PIN to the device id that first logged in with it. */
    private static final Map<String, String> boundDevices = new ConcurrentHashMap<>();
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on https://localhost:443");
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        try (Reader in = Files.newBufferedReader(DIR.resolve("settings.properties"))) {
            settings.load(in);
        }
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // Listens only on the loopback address, with the self-signed certificate from standin.p12,
        // whereas Firestore is reached over the internet with a certificate from a public
        // authority.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = null;
        int status = 200;
        if (path.equals(settings.getProperty("document"))) {
            StringBuilder fields = new StringBuilder();
            for (String name : new String[]{"url", "loginurl"}) {
                if (settings.containsKey(name)) {
                    fields.append(fields.length() == 0 ? "" : ",")
                            .append(String.format("\"%s\":{\"stringValue\":\"%s\"}", name, settings.getProperty(name)));
                }
            }
            // The document body carries only url and loginurl, as string fields, when they are
            // set. Firestore's REST API also returns the document's name, createTime and
            // updateTime, and answers an unknown document path with a JSON error body, where this
            // stub sends an empty 404.
            body = "{\"fields\":{" + fields + "}}";
        } else if (path.equals("/login")) {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            body = login(query.get("pin"), query.get("uuid"));
        } else if (path.startsWith("/config/")) {
            body = config(path.substring("/config/".length()), exchange.getRequestHeaders().getFirst("Authorization"));
            status = body == null ? 401 : 200;
        } else {
            status = 404;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The account of the first line of accounts.csv whose column matches, or null. */
    private static String[] account(int column, String value) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("accounts.csv"))) {
            String[] account = line.split(",");
            if (!line.startsWith("#") && account.length == 5 && account[column].equals(value)) {
                return account;
            }
        }
        return null;
    }

    static String login(String pin, String deviceId) throws IOException {
        String[] account = account(0, pin);
        int error = 0;
        if (account == null) {
            error = 1;
        } else if (account[4].equals("yes")) {
            error = 4;
        } else if (expired(account[3])) {
            error = 3;
        } else if (!boundDevices.computeIfAbsent(pin, key -> deviceId).equals(deviceId)) {
            error = 2;
        }
        if (error != 0) {
            return "{\"message\":\"Error Code " + error + "\"}";
        }
        return String.format("{\"exptim\":\"%s\",\"vu\":\"%s\",\"vp\":\"%s\"}", account[3], account[1], account[2]);
    }

    private static boolean expired(String expiry) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(expiry).before(new Date());
        } catch (java.text.ParseException e) {
            return true;
        }
    }

    /** The user's client config wrapped as the panel shows it, or null when the credentials are wrong. */
    static String config(String userName, String authorization) throws IOException {
        String[] account = account(1, userName);
        if (account == null || authorization == null || !authorization.regionMatches(true, 0, "basic ", 0, 6)
                || !authorization.substring(6).equals(Base64.getEncoder().encodeToString(
                        (account[1] + ":" + account[2]).getBytes(StandardCharsets.UTF_8)))) {
            return null;
        }
        String config = new String(Files.readAllBytes(DIR.resolve("client.ovpn")), StandardCharsets.UTF_8);
        return "<pre>" + config.replace("<", "&lt;").replace(">", "&gt;") + "</pre>";
    }
}
