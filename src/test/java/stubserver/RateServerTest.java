/*
 * Checks the local rate server directly over HTTP, without the app. Before each test it loads
 * rates.csv into a per-dollar map and starts the server on a free port, and it stops the server
 * after each test. get() fetches a path and returns the whole body. The tests compare quote prices
 * with the table, check the hourly five-day chart, and check which news items match a query.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.NodeList;

public class RateServerTest {
    private final Path data = Paths.get("stubs/stubserver");
    private final Map<String, Double> perUsd = new HashMap<>();
    private HttpServer server;

    @Before
    public void start() throws Exception {
        for (String line : Files.readAllLines(data.resolve("rates.csv"), StandardCharsets.UTF_8))
            if (!line.startsWith("#")) perUsd.put(line.split(",")[0], Double.parseDouble(line.split(",")[1]));
        // Port 0 lets the system choose a free port, which get() reads back through getAddress.
        server = RateServer.start(0, data);
    }

    @After
    public void stop() { server.stop(0); }

    private String get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.getAddress().getPort() + pathAndQuery).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void quotesComeFromTheTableAndUnknownSymbolsAreEmpty() throws Exception {
        JSONArray result = new JSONObject(get("/v7/finance/quote?&symbols=EURJPY=X,BTC-USD"))
                .getJSONObject("quoteResponse").getJSONArray("result");
        assertEquals("EURJPY=X", result.getJSONObject(0).getString("symbol"));
        // The cross rate is JPY per dollar over EUR per dollar, and BTC-USD is dollars per BTC,
        // which is 1 over BTC's per-dollar value.
        double eurJpy = perUsd.get("JPY") / perUsd.get("EUR");
        assertEquals(eurJpy, result.getJSONObject(0).getDouble("regularMarketPrice"), eurJpy * 1e-12);
        assertEquals(1 / perUsd.get("BTC"), result.getJSONObject(1).getDouble("regularMarketPrice"), 1e-6);

        // Neither the unknown pair nor VNDEUR=X comes back, so the result array is empty.
        assertEquals(0, new JSONObject(get("/v7/finance/quote?&symbols=XXXYYY=X,VNDEUR=X"))
                .getJSONObject("quoteResponse").getJSONArray("result").length());
    }

    @Test
    public void chartStepsByTheIntervalOverTheRange() throws Exception {
        JSONObject result = new JSONObject(get("/v8/finance/chart/EURJPY=X?symbol=EURJPY=X&range=5d&interval=60m"))
                .getJSONObject("chart").getJSONArray("result").getJSONObject(0);
        JSONArray time = result.getJSONArray("timestamp");
        JSONArray close = result.getJSONObject("indicators").getJSONArray("quote").getJSONObject(0).getJSONArray("close");
        // A 5-day range at 60-minute steps gives 5 × 24 = 120 points, 3600 seconds apart.
        assertEquals(5 * 24, time.length());
        assertEquals(3600, time.getLong(1) - time.getLong(0));
        double eurJpy = perUsd.get("JPY") / perUsd.get("EUR");
        // Every close must lie within 5% of the table price, and the last close must equal it.
        for (int i = 0; i < close.length(); i++) assertEquals(eurJpy, close.getDouble(i), eurJpy * 0.05);
        assertEquals(eurJpy, close.getDouble(close.length() - 1), eurJpy * 1e-12);
    }

    @Test
    public void newsHoldsTheItemsWhoseTitleMatches() throws Exception {
        // The q term, with each + read as a space, is Japanese Yen, and the expected items are the
        // news.csv lines whose title contains it.
        String rss = get("/news/feeds?num=12&q=+Japanese+Yen&tbs=sbd:1&tbm=nws&source=lnt&output=rss&hl=en");
        NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new java.io.StringReader(rss))).getElementsByTagName("item");
        long expected = Files.readAllLines(data.resolve("news.csv")).stream()
                .filter(l -> !l.startsWith("#") && l.split("\\|")[1].contains("Japanese Yen")).count();
        // expected > 0 keeps the test from passing when both the feed and the file match nothing.
        assertTrue(expected > 0 && expected == items.getLength());
        for (int i = 0; i < items.getLength(); i++)
            assertTrue(items.item(i).getTextContent().contains("Japanese Yen"));
    }
}
