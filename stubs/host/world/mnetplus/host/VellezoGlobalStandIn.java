/*
 * Stand-in for the Vellezo Global offerwall server (the endpoints of co.vellezo.offerwall.core.OfferwallApi and
 * PubAppAssetsApi), which is an outside ad service. JDK only. It answers from the data files of a folder
 * (stubs/data/vellezo-global: config.json, assets.json, ads.json, completes.json, participates.json), keeps the
 * participations it is sent, and records every request (participate and tracking posts included). While the folder
 * holds a maintenance.json, every answer is that error (503).
 *
 *   java stubs/host/world/mnetplus/host/VellezoGlobalStandIn.java 8080 stubs/data/vellezo-global
 *
 * then run the app with -Dvellezo.global.server=http://localhost:8080/ (the default).
 */
package world.mnetplus.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class VellezoGlobalStandIn {
  /** One request as the server got it. */
  public static final class Recorded {
    public final String method, path, query, body;
    public final Map<String, String> headers;

    Recorded(String method, String path, String query, String body, Map<String, String> headers) {
      this.method = method; this.path = path; this.query = query; this.body = body; this.headers = headers;
    }

    @Override public String toString() { return method + " " + path + (query == null ? "" : "?" + query) + " " + body; }
  }

  private static final String DATE = "yyyy-MM-dd'T'HH:mm:ssZ";
  private final HttpServer server;
  private final Path data;
  private final List<Recorded> recorded = Collections.synchronizedList(new ArrayList<>());
  private final List<Object> participates;

  public VellezoGlobalStandIn(int port, Path data) throws IOException {
    this.data = data;
    participates = Collections.synchronizedList(new ArrayList<>((List<?>) read("participates.json")));
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public String url() { return "http://localhost:" + server.getAddress().getPort() + "/"; }

  public void stop() { server.stop(0); }

  /** The requests so far whose path starts with the given prefix ("api/tracking/", …). */
  public List<Recorded> requests(String pathPrefix) {
    List<Recorded> list = new ArrayList<>();
    synchronized (recorded) { for (Recorded r : recorded) if (r.path.startsWith(pathPrefix)) list.add(r); }
    return list;
  }

  private Object read(String name) throws IOException {
    return Json.parse(Files.readString(data.resolve(name), StandardCharsets.UTF_8));
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
    String query = exchange.getRequestURI().getRawQuery();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    Map<String, String> headers = new LinkedHashMap<>();
    exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toUpperCase(Locale.ROOT), String.join(",", v)));
    Recorded request = new Recorded(exchange.getRequestMethod(), path, query, body, headers);
    recorded.add(request);
    System.out.println("[vellezo-global] " + request);
    try {
      // a maintenance.json in the data folder makes every answer that error, until it is removed
      Path maintenance = data.resolve("maintenance.json");
      if (Files.exists(maintenance)) { send(exchange, 503, read("maintenance.json")); return; }
      answer(exchange, request, params(query));
    } catch (RuntimeException e) {
      send(exchange, 500, error(500, String.valueOf(e)));
    }
  }

  private void answer(HttpExchange exchange, Recorded request, Map<String, String> params) throws IOException {
    String[] parts = request.path.split("/");
    if (request.path.equals("api/pub_app/configs") && request.method.equals("POST")) {
      Map<String, Object> config = map(read("config.json"));
      Map<String, Object> sent = map(Json.parse(request.body));
      Object nUid = sent.get("n_uid") != null ? sent.get("n_uid") : "n-" + UUID.nameUUIDFromBytes(String.valueOf(sent.get("uid")).getBytes(StandardCharsets.UTF_8));
      config.put("n_uid", nUid);
      config.put("ad_list_url", url() + "api/pub_ads");
      send(exchange, 200, config);
    } else if (request.path.equals("api/pub_app/assets")) {
      send(exchange, 200, read("assets.json"));
    } else if (request.path.equals("api/pub_ads")) {
      exchange.getResponseHeaders().add("x-expire-at", new SimpleDateFormat(DATE, Locale.US).format(new Date(System.currentTimeMillis() + 60_000)));
      send(exchange, 200, Map.of("pub_ads", read("ads.json")));
    } else if (request.path.equals("api/pub_ads/completes")) {
      send(exchange, 200, Map.of("completes", read("completes.json")));
    } else if (request.path.equals("api/pub_ads/histories")) {
      Map<String, Object> completes = map(read("completes.json"));
      List<Object> ads = new ArrayList<>();
      for (Object ad : (List<?>) read("ads.json")) {
        Object campaignId = map(ad).get("campaign_id");
        Object setId = map(ad).get("campaign_set_id");
        boolean setEnded = contains(completes.get("0"), setId) || contains(completes.get("-1"), setId) || contains(completes.get("-2"), setId);
        if (participation(campaignId) != null || completes.containsKey(key(campaignId)) || setEnded) ads.add(ad);
      }
      Map<String, Object> answer = new LinkedHashMap<>();
      answer.put("pub_ads", ads);
      answer.put("participates", new ArrayList<>(participates));
      answer.put("completes", completes);
      send(exchange, 200, answer);
    } else if (parts.length == 3 && parts[0].equals("api") && parts[1].equals("pub_ads")) {
      Map<String, Object> ad = ad(parts[2]);
      if (ad == null) { send(exchange, 404, error(404, "This offer is no longer available.")); return; }
      Map<String, Object> answer = new LinkedHashMap<>();
      answer.put("pub_ad", ad);
      answer.put("participate", participation(ad.get("campaign_id")));
      answer.put("completes", read("completes.json"));
      send(exchange, 200, answer);
    } else if (parts.length == 4 && parts[1].equals("pub_ads") && parts[3].equals("participate") && request.method.equals("POST")) {
      participate(exchange, parts[2], map(Json.parse(request.body)));
    } else if (parts.length == 3 && parts[1].equals("tracking") && request.method.equals("POST")) {
      send(exchange, 204, null);
    } else if (request.path.equals("support") || request.path.equals("terms") || request.path.equals("privacy")) {
      byte[] page = ("<html><body><h1>" + request.path + "</h1><p>" + request.query + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
      exchange.sendResponseHeaders(200, page.length);
      try (OutputStream out = exchange.getResponseBody()) { out.write(page); }
    } else {
      send(exchange, 404, error(404, "Not found: " + request.path));
    }
  }

  /** A completed or expired campaign set can't be joined again; otherwise the participation is kept. */
  private void participate(HttpExchange exchange, String campaignId, Map<String, Object> sent) throws IOException {
    Map<String, Object> ad = ad(campaignId);
    if (ad == null) { send(exchange, 404, error(404, "This offer is no longer available.")); return; }
    Map<String, Object> completes = map(read("completes.json"));
    Object setId = ad.get("campaign_set_id");
    if (contains(completes.get("0"), setId)) { send(exchange, 400, error(4001, "You have already completed this offer.")); return; }
    if (contains(completes.get("-1"), setId) || contains(completes.get("-2"), setId)) {
      send(exchange, 400, error(4002, "This offer has expired.")); return;
    }
    if (participation(ad.get("campaign_id")) == null) {
      SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.US);
      long hours = ((Number) ad.getOrDefault("conversion_duration", 24)).longValue();
      Map<String, Object> participation = new LinkedHashMap<>();
      participation.put("campaign_id", ad.get("campaign_id"));
      participation.put("participated_at", format.format(new Date()));
      participation.put("expire_at", format.format(new Date(System.currentTimeMillis() + hours * 3_600_000L)));
      participates.add(participation);
    }
    send(exchange, 200, Map.of("landing_url", ad.get("landing_url")));
  }

  private Map<String, Object> ad(String campaignId) throws IOException {
    for (Object ad : (List<?>) read("ads.json")) if (key(map(ad).get("campaign_id")).equals(campaignId)) return map(ad);
    return null;
  }

  private Object participation(Object campaignId) {
    synchronized (participates) {
      for (Object p : participates) if (key(map(p).get("campaign_id")).equals(key(campaignId))) return p;
    }
    return null;
  }

  private static boolean contains(Object list, Object value) {
    if (!(list instanceof List)) return false;
    for (Object o : (List<?>) list) if (key(o).equals(key(value))) return true;
    return false;
  }

  private static String key(Object number) {
    return number instanceof Number ? String.valueOf(((Number) number).longValue()) : String.valueOf(number);
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> map(Object json) { return (Map<String, Object>) json; }

  private static Map<String, Object> error(int code, String message) {
    Map<String, Object> error = new LinkedHashMap<>();
    error.put("code", code);
    error.put("message", message);
    return error;
  }

  private static Map<String, String> params(String query) {
    Map<String, String> params = new LinkedHashMap<>();
    if (query != null) for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return params;
  }

  private static void send(HttpExchange exchange, int status, Object json) throws IOException {
    if (json == null) { exchange.sendResponseHeaders(status, -1); exchange.close(); return; }
    byte[] bytes = Json.write(json).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    Path data = Path.of(args.length > 1 ? args[1] : "stubs/data/vellezo-global");
    VellezoGlobalStandIn standIn = new VellezoGlobalStandIn(port, data);
    System.out.println("Vellezo Global offerwall stand-in on " + standIn.url() + " from " + data.toAbsolutePath());
  }

  /** Just enough JSON: objects, arrays, strings, numbers, booleans and null. */
  static final class Json {
    private final String s;
    private int i;

    private Json(String s) { this.s = s; }

    static Object parse(String text) {
      Json json = new Json(text);
      Object value = json.value();
      json.space();
      if (json.i != text.length()) throw new IllegalArgumentException("trailing text at " + json.i);
      return value;
    }

    private void space() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

    private Object value() {
      space();
      char c = s.charAt(i);
      if (c == '{') {
        Map<String, Object> map = new LinkedHashMap<>();
        i++; space();
        if (s.charAt(i) == '}') { i++; return map; }
        while (true) {
          space(); String key = string(); space(); expect(':');
          map.put(key, value()); space();
          if (s.charAt(i++) == '}') return map;
        }
      }
      if (c == '[') {
        List<Object> list = new ArrayList<>();
        i++; space();
        if (s.charAt(i) == ']') { i++; return list; }
        while (true) {
          list.add(value()); space();
          if (s.charAt(i++) == ']') return list;
        }
      }
      if (c == '"') return string();
      if (s.startsWith("true", i)) { i += 4; return true; }
      if (s.startsWith("false", i)) { i += 5; return false; }
      if (s.startsWith("null", i)) { i += 4; return null; }
      int start = i;
      while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
      String number = s.substring(start, i);
      if (number.isEmpty()) throw new IllegalArgumentException("unexpected '" + c + "' at " + start);
      return number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
    }

    private void expect(char c) {
      if (s.charAt(i++) != c) throw new IllegalArgumentException("expected '" + c + "' at " + (i - 1));
    }

    private String string() {
      expect('"');
      StringBuilder out = new StringBuilder();
      while (true) {
        char c = s.charAt(i++);
        if (c == '"') return out.toString();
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
    }

    static String write(Object value) {
      if (value == null) return "null";
      if (value instanceof String) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : ((String) value).toCharArray()) {
          if (c == '"' || c == '\\') out.append('\\').append(c);
          else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
          else out.append(c);
        }
        return out.append('"').toString();
      }
      if (value instanceof Map) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
          if (out.length() > 1) out.append(',');
          out.append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
        }
        return out.append('}').toString();
      }
      if (value instanceof List) {
        StringBuilder out = new StringBuilder("[");
        for (Object o : (List<?>) value) {
          if (out.length() > 1) out.append(',');
          out.append(write(o));
        }
        return out.append(']').toString();
      }
      return String.valueOf(value);
    }
  }
}
