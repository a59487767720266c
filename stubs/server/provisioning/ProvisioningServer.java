/*
 * Stand-in for the dialer's provisioning server, which can't be had here. It answers the app's
 * four calls (auth, login, balance, rate) from the users, brand pins and rates of a data file
 * (users.properties beside it). It is not part of the app. Run it alone from the project's root:
 *   java stubs/server/provisioning/ProvisioningServer.java [port] [data file]
 */
package provisioning;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ProvisioningServer {

    public static final String DATA = "stubs/server/provisioning/users.properties";

    private final Properties data = new Properties();

    private ProvisioningServer(Path dataFile) throws IOException {
        try (InputStream in = Files.newInputStream(dataFile)) {
            data.load(in);
        }
    }

    /** Serves the data file on localhost at that port, the login call at loginPath. */
    public static HttpServer start(int port, String loginPath, Path dataFile) throws IOException {
        ProvisioningServer server = new ProvisioningServer(dataFile);
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/auth", exchange -> reply(exchange, server.auth(query(exchange))));
        http.createContext(loginPath, exchange -> reply(exchange, server.login(query(exchange))));
        http.createContext("/balance", exchange -> reply(exchange, server.balance(query(exchange))));
        http.createContext("/rate", exchange -> reply(exchange, server.rate(query(exchange))));
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : DATA);
        start(port, "/login", dataFile);
        System.out.println("Provisioning server on http://localhost:" + port + " with " + dataFile);
    }

    private boolean validUser(Map<String, String> query) {
        String password = data.getProperty("user." + query.get("username"));
        return password != null && password.equals(query.get("password"));
    }

    String auth(Map<String, String> query) {
        return String.valueOf(validUser(query));
    }

    /** The opxml: 7 for an unknown brand pin, 2 for an inactive one; no status for a bad login. */
    String login(Map<String, String> query) {
        String pin = data.getProperty("brandpin." + query.get("brandpin"));
        StringBuilder opxml = new StringBuilder("<opxml>");
        if (pin == null) {
            opxml.append("<status>7</status>");
        } else if (!pin.equals("active")) {
            opxml.append("<status>2</status>");
        } else if (validUser(query)) {
            opxml.append("<status>5</status><sipserver>").append(data.getProperty("sipserver"))
                    .append("</sipserver><balance>").append(data.getProperty("balance." + query.get("username"), ""))
                    .append("</balance>");
        }
        return opxml.append("</opxml>").toString();
    }

    String balance(Map<String, String> query) {
        return validUser(query) ? data.getProperty("balance." + query.get("username"), "") : "";
    }

    /** Whole minutes the user's balance buys at the price of the longest matching prefix. */
    String rate(Map<String, String> query) {
        String number = query.getOrDefault("number", "");
        String balance = data.getProperty("balance." + query.get("username"));
        String price = null;
        for (int length = number.length(); length > 0 && price == null; length--)
            price = data.getProperty("rate." + number.substring(0, length));
        if (balance == null || price == null)
            return "Rate not found";
        BigDecimal minutes = new BigDecimal(balance).divide(new BigDecimal(price), 0, RoundingMode.DOWN);
        return number + " minutes: " + minutes;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
