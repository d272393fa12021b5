/*
 * Stand-in server (not part of the app) for the three outside HTTP services the app calls, which this
 * machine cannot reach:
 *   - Yahoo Finance quotes  GET /v7/finance/quote?symbols=EURJPY=X,BTC-USD     (query1.finance.yahoo.com)
 *   - Yahoo Finance charts  GET /v8/finance/chart/EURJPY=X?range=5d&interval=60m (query1.finance.yahoo.com)
 *   - Google News RSS       GET /news/feeds?q=Japanese+Yen&num=12             (news.google.com)
 * Prices are computed from rates.csv (units per 1 USD; the tier column says which pairs have a quote);
 * news items come from news.csv. Unknown or unquoted symbols get an empty result. The JSON carries the
 * fields that chart/utils/JsonParser.kt reads and the RSS those that chart/utils/XmlHandler.kt reads.
 * Start: java stubs/stubserver/RateServer.java 8765 [dataDir]; the app is pointed here with the JVM
 * system property rates.server=http://127.0.0.1:8765 (com/base/utils/OkHttpUtlis.kt).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RateServer {
    private static final long DAY = 86400;
    /** Each currency's USD value swings by this share over PERIOD; at the request time it is the table value. */
    private static final double AMPLITUDE = 0.02, PERIOD = 30 * DAY, SPREAD = 0.0001;

    private static final class Rate {
        String code, tier, algorithm;
        double perUsd, supply, maxSupply, volumeUsd;
        long startDate;
    }

    private final Map<String, Rate> rates = new HashMap<>();
    private final List<String[]> news = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/stubserver"));
        System.out.println("RateServer on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts on 127.0.0.1:port (0 takes a free port) with rates.csv and news.csv from dataDir. */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        RateServer rs = new RateServer();
        for (String line : lines(dataDir.resolve("rates.csv"))) {
            String[] f = (line + ",,,,,").split(",", -1);
            Rate r = new Rate();
            r.code = f[0];
            r.perUsd = Double.parseDouble(f[1]);
            r.tier = f[2];
            r.supply = f[3].isEmpty() ? Double.NaN : Double.parseDouble(f[3]);
            r.maxSupply = f[4].isEmpty() ? Double.NaN : Double.parseDouble(f[4]);
            r.startDate = f[5].isEmpty() ? 0 : Long.parseLong(f[5]);
            r.algorithm = f[6];
            r.volumeUsd = f[7].isEmpty() ? Double.NaN : Double.parseDouble(f[7]);
            rs.rates.put(r.code, r);
        }
        for (String line : lines(dataDir.resolve("news.csv"))) rs.news.add(line.split("\\|", 4));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v7/finance/quote", ex -> reply(ex, "application/json", rs.quotes(query(ex).get("symbols"))));
        server.createContext("/v8/finance/chart/", ex -> reply(ex, "application/json",
                rs.chart(ex.getRequestURI().getPath().substring("/v8/finance/chart/".length()), query(ex))));
        server.createContext("/news/feeds", ex -> {
            Map<String, String> q = query(ex);
            reply(ex, "application/rss+xml", rs.news(q.get("q"), q.containsKey("num") ? Integer.parseInt(q.get("num")) : 12));
        });
        server.start();
        return server;
    }

    /** quoteResponse.result[] with one entry per quoted symbol of the comma-separated list. */
    String quotes(String symbols) {
        long now = System.currentTimeMillis() / 1000;
        StringJoiner result = new StringJoiner(",", "[", "]");
        for (String symbol : (symbols == null ? "" : symbols).split(",")) {
            Rate[] p = pair(symbol.trim());
            if (p != null) result.add(quote(symbol.trim(), p[0], p[1], now));
        }
        return "{\"quoteResponse\":{\"result\":" + result + "}}";
    }

    private String quote(String symbol, Rate a, Rate b, long now) {
        double price = price(a, b, now, now), prev = price(a, b, now - DAY, now);
        double[] day = span(a, b, now - DAY, now, 3600), year = span(a, b, now - 365 * DAY, now, DAY);
        Map<String, Object> q = new java.util.LinkedHashMap<>();
        q.put("symbol", symbol);
        q.put("shortName", a.code + "/" + b.code);
        q.put("regularMarketPrice", price);
        q.put("regularMarketChange", price - prev);
        q.put("regularMarketChangePercent", (price - prev) / prev * 100);
        q.put("regularMarketDayHigh", day[1]);
        q.put("regularMarketDayLow", day[0]);
        q.put("bid", price * (1 - SPREAD));
        q.put("ask", price * (1 + SPREAD));
        q.put("regularMarketOpen", prev);
        q.put("regularMarketPreviousClose", prev);
        q.put("regularMarketDayRange", day[0] + " - " + day[1]);
        q.put("fiftyTwoWeekRange", year[0] + " - " + year[1]);
        if (a.tier.equals("crypto")) {
            double volume = a.volumeUsd * b.perUsd;
            q.put("startDate", a.startDate);
            q.put("algorithm", a.algorithm);
            q.put("marketCap", a.supply * price);
            q.put("circulatingSupply", a.supply);
            if (!Double.isNaN(a.maxSupply)) q.put("maxSupply", a.maxSupply);
            q.put("regularMarketVolume", volume);
            q.put("volume24Hr", volume);
            q.put("volumeAllCurrencies", volume);
        }
        StringJoiner json = new StringJoiner(",", "{", "}");
        q.forEach((k, v) -> json.add("\"" + k + "\":" + (v instanceof String ? "\"" + v + "\"" : v)));
        return json.toString();
    }

    /** chart.result[0] with timestamp[] stepping by the interval over the range (or period1..period2), ending now. */
    String chart(String symbol, Map<String, String> q) {
        long now = System.currentTimeMillis() / 1000, step = seconds(q.get("interval"));
        long end = q.containsKey("period2") ? Long.parseLong(q.get("period2")) : now;
        long start = q.containsKey("period1") ? Long.parseLong(q.get("period1")) : end - seconds(q.get("range"));
        Rate[] p = pair(symbol);
        if (p == null || step <= 0 || start >= end) return "{\"chart\":{\"result\":[]}}";
        StringJoiner time = new StringJoiner(",", "[", "]"), open = new StringJoiner(",", "[", "]"),
                high = new StringJoiner(",", "[", "]"), low = new StringJoiner(",", "[", "]"), close = new StringJoiner(",", "[", "]");
        for (long t = end - ((end - start) / step - 1) * step; t <= end; t += step) {
            double o = price(p[0], p[1], t - step, now), c = price(p[0], p[1], t, now), m = price(p[0], p[1], t - step / 2, now);
            time.add(String.valueOf(t));
            open.add(String.valueOf(o));
            close.add(String.valueOf(c));
            high.add(String.valueOf(Math.max(m, Math.max(o, c))));
            low.add(String.valueOf(Math.min(m, Math.min(o, c))));
        }
        return "{\"chart\":{\"result\":[{\"timestamp\":" + time + ",\"indicators\":{\"quote\":[{\"open\":" + open
                + ",\"high\":" + high + ",\"low\":" + low + ",\"close\":" + close + "}]}}]}}";
    }

    /** RSS of the news items whose title holds every word of the query, at most num of them. */
    String news(String query, int num) {
        String q = query == null ? "" : query.trim();
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(xml(q)).append(" - News</title><link>https://news.google.com</link><description>News for ")
                .append(xml(q)).append("</description>\n");
        int count = 0;
        for (String[] item : news) {
            String title = item[1].toLowerCase(Locale.ROOT);
            boolean match = true;
            for (String word : q.toLowerCase(Locale.ROOT).split("\\s+")) match &= title.contains(word);
            if (!match || count++ >= num) continue;
            rss.append("<item><title>").append(xml(item[1])).append("</title><link>").append(xml(item[2]))
                    .append("</link><pubDate>").append(item[0]).append("</pubDate><description>")
                    .append(xml(item[3])).append("</description></item>\n");
        }
        return rss.append("</channel></rss>\n").toString();
    }

    /** [from, to] of a symbol that has a quote, else null: FROMTO=X (or TO=X, from USD) between fiat
     *  currencies where USD or a major currency is on the from side or USD on the to side; CRYPTO-TO. */
    private Rate[] pair(String s) {
        String from, to;
        boolean fx = s.endsWith("=X");
        if (fx && (s.length() == 5 || s.length() == 8)) {
            from = s.length() == 5 ? "USD" : s.substring(0, 3);
            to = s.substring(s.length() - 5, s.length() - 2);
        } else if (!fx && s.indexOf('-') > 0) {
            from = s.substring(0, s.indexOf('-'));
            to = s.substring(s.indexOf('-') + 1);
        } else return null;
        Rate a = rates.get(from), b = rates.get(to);
        if (a == null || b == null) return null;
        boolean quoted = fx ? !a.tier.equals("crypto") && !b.tier.equals("crypto")
                && (a.tier.equals("major") || b.code.equals("USD")) : a.tier.equals("crypto");
        return quoted ? new Rate[]{a, b} : null;
    }

    /** Price of one a in b at time t; at t == now it is exactly the ratio of the table values. */
    private static double price(Rate a, Rate b, double t, long now) {
        return usd(b, t, now) / usd(a, t, now);
    }

    private static double usd(Rate c, double t, long now) {
        return c.perUsd * (wave(c, t) / wave(c, now));
    }

    private static double wave(Rate c, double t) {
        return c.code.equals("USD") ? 1 : 1 + AMPLITUDE * Math.sin(2 * Math.PI * t / PERIOD + (c.code.hashCode() & 255) / 40.0);
    }

    /** [lowest, highest] price from..to, sampled every step seconds. */
    private static double[] span(Rate a, Rate b, long from, long to, long step) {
        double[] r = {Double.MAX_VALUE, 0};
        for (long t = from; t <= to; t += step) {
            double v = price(a, b, t, to);
            r[0] = Math.min(r[0], v);
            r[1] = Math.max(r[1], v);
        }
        return r;
    }

    /** "60m", "1h", "1d", "1wk", "3mo", "5y" in seconds; -1 for anything else. */
    private static long seconds(String s) {
        Matcher m = Pattern.compile("(\\d+)(m|h|d|wk|mo|y)").matcher(s == null ? "" : s);
        if (!m.matches()) return -1;
        long unit;
        switch (m.group(2)) {
            case "m": unit = 60; break;
            case "h": unit = 3600; break;
            case "d": unit = DAY; break;
            case "wk": unit = 7 * DAY; break;
            case "mo": unit = 30 * DAY; break;
            default: unit = 365 * DAY;
        }
        return Long.parseLong(m.group(1)) * unit;
    }

    private static List<String> lines(Path file) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) out.add(line);
        }
        return out;
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
