/*
 * Stand-in for the Milavia API server (an ad/analytics service): answers the placement lookup from
 * <data>/placements.properties and takes the SDK's event batches, refusing the event names listed in
 * <data>/events.properties; serves <data>/offerwall/ as the offerwall pages. JDK only, so it also starts alone:
 *   java stubs/host/world/mnetplus/host/MilaviaServer.java 8060 stubs/data/milavia
 * The SDK is pointed at it with -Dmilavia.api.url=http://localhost:8060/
 */
package world.mnetplus.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MilaviaServer {
  private final HttpServer server;
  private final Path data;
  private final List<Map<String, Object>> batches = Collections.synchronizedList(new ArrayList<>());

  private MilaviaServer(int port, Path data) throws IOException {
    this.data = data;
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/v1/placements/", this::placement);
    server.createContext("/v1/events/batch", this::batch);
    server.createContext("/offerwall/", this::page);
    server.start();
  }

  public static MilaviaServer start(int port, Path data) throws IOException {
    return new MilaviaServer(port, data);
  }

  public int port() {
    return server.getAddress().getPort();
  }

  /** The event batches received so far, as parsed JSON. */
  public List<Map<String, Object>> batches() {
    return new ArrayList<>(batches);
  }

  public void stop() {
    server.stop(0);
  }

  /** GET /v1/placements/{placementId}?app_key=K: {"url": …} for the line "K.placementId=url". */
  private void placement(HttpExchange exchange) throws IOException {
    String placementId = exchange.getRequestURI().getPath().substring("/v1/placements/".length());
    String appKey = query(exchange).get("app_key");
    if (appKey == null || appKey.isEmpty()) {
      send(exchange, 401, "{\"error\":\"app_key missing\"}");
      return;
    }
    String url = properties("placements.properties").getProperty(appKey + "." + placementId);
    if (url == null) {
      send(exchange, 404, "{\"error\":\"unknown placement " + placementId + "\"}");
      return;
    }
    if (url.startsWith("/")) url = "http://" + exchange.getRequestHeaders().getFirst("Host") + url;
    send(exchange, 200, "{\"url\":\"" + url + "\"}");
  }

  /** POST /v1/events/batch: keeps the batch; events with no id or name, or a refused name, are answered as failed. */
  @SuppressWarnings("unchecked")
  private void batch(HttpExchange exchange) throws IOException {
    if (!exchange.getRequestMethod().equals("POST")) {
      send(exchange, 405, "{\"error\":\"POST only\"}");
      return;
    }
    Map<String, Object> batch;
    try {
      batch = (Map<String, Object>) new Json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).value();
    } catch (RuntimeException e) {
      send(exchange, 400, "{\"error\":\"bad JSON\"}");
      return;
    }
    List<String> refused = Arrays.asList(properties("events.properties").getProperty("refused", "").split("\\s*,\\s*"));
    List<String> failed = new ArrayList<>();
    List<Object> events = batch.get("events") instanceof List ? (List<Object>) batch.get("events") : List.of();
    for (Object event : events) {
      Map<String, Object> e = (Map<String, Object>) event;
      Object name = e.get("eventName");
      if (e.get("eventId") == null || name == null || refused.contains(name)) failed.add(String.valueOf(e.get("eventId")));
    }
    batches.add(batch);
    System.out.println("[MilaviaServer] batch of " + events.size() + " events, failed " + failed);
    StringBuilder ids = new StringBuilder();
    for (String id : failed) ids.append(ids.length() > 0 ? "," : "").append('"').append(id).append('"');
    send(exchange, 200, "{\"success\":true,\"processedCount\":" + (events.size() - failed.size()) + ",\"failedEventIds\":[" + ids + "]}");
  }

  /** GET /offerwall/…: a file of <data>/offerwall. */
  private void page(HttpExchange exchange) throws IOException {
    Path file = data.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
    if (!file.startsWith(data.resolve("offerwall")) || !Files.isRegularFile(file)) {
      send(exchange, 404, "not found");
      return;
    }
    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
    byte[] body = Files.readAllBytes(file);
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private Properties properties(String name) throws IOException {
    Properties properties = new Properties();
    try (Reader reader = Files.newBufferedReader(data.resolve(name))) {
      properties.load(reader);
    }
    return properties;
  }

  private static Map<String, String> query(HttpExchange exchange) {
    Map<String, String> result = new LinkedHashMap<>();
    String query = exchange.getRequestURI().getRawQuery();
    if (query == null) return result;
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return result;
  }

  private static void send(HttpExchange exchange, int status, String json) throws IOException {
    byte[] body = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  /** A small JSON reader: objects become maps, arrays lists, numbers doubles. */
  private static final class Json {
    private final String s;
    private int i;

    Json(String s) {
      this.s = s;
    }

    Object value() {
      skip();
      char c = s.charAt(i);
      if (c == '{') {
        Map<String, Object> map = new LinkedHashMap<>();
        i++;
        skip();
        if (s.charAt(i) == '}') { i++; return map; }
        do {
          skip();
          String key = string();
          skip();
          expect(':');
          map.put(key, value());
          skip();
        } while (s.charAt(i++) == ',');
        if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("} expected at " + i);
        return map;
      }
      if (c == '[') {
        List<Object> list = new ArrayList<>();
        i++;
        skip();
        if (s.charAt(i) == ']') { i++; return list; }
        do {
          list.add(value());
          skip();
        } while (s.charAt(i++) == ',');
        if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("] expected at " + i);
        return list;
      }
      if (c == '"') return string();
      for (String word : new String[] {"true", "false", "null"}) {
        if (s.startsWith(word, i)) {
          i += word.length();
          return word.equals("null") ? null : Boolean.valueOf(word);
        }
      }
      int start = i;
      while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
      return Double.parseDouble(s.substring(start, i));
    }

    private String string() {
      expect('"');
      StringBuilder out = new StringBuilder();
      for (char c; (c = s.charAt(i++)) != '"'; ) {
        if (c != '\\') { out.append(c); continue; }
        char e = s.charAt(i++);
        switch (e) {
          case 'n': out.append('\n'); break;
          case 't': out.append('\t'); break;
          case 'r': out.append('\r'); break;
          case 'b': out.append('\b'); break;
          case 'f': out.append('\f'); break;
          case 'u': out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
          default: out.append(e);
        }
      }
      return out.toString();
    }

    private void expect(char c) {
      if (s.charAt(i++) != c) throw new IllegalArgumentException(c + " expected at " + (i - 1));
    }

    private void skip() {
      while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8060;
    Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data/milavia").toAbsolutePath();
    MilaviaServer server = start(port, data);
    System.out.println("Milavia stand-in on http://localhost:" + server.port() + "/ with " + data);
  }
}
