/*
 * Stand-in for the classic Vellezo offerwall's servers (its logic list, logic and postback servers; the app finds
 * them through the system property vellezo.server.url): a JDK-only HTTP server that answers from the data files of a
 * folder (stubs/data/vellezo-classic) and records what the app tells it. Users are told by the X-Vellezo-Uid header.
 *   GET  /api/ads?from=: ads.json, each ad completed for the users participations.json names (max-age 300 s).
 *   GET  /api/ads/{id}: one ad of it, the same way (404 if none).
 *   POST /api/ads/{id}/participate: issues a new click key for the user's install postback (409 if completed).
 *   GET  /api/placements, /api/banners, /api/popups: placements.json, banners.json, popups.json.
 *   POST /api/share_links/{target} ({"ad_id"}): a share link of that ad for that target.
 *   POST /api/postbacks (form click_key): an install of an ad's app; the key must be one that clicks.json or a
 *        participation issued and not yet posted (else 404 / 409 with {"code", "message"}).
 *   GET  /api/postbacks: the postbacks recorded so far.  GET /help: the help page.
 * Start: java stubs/host/world/mnetplus/host/VellezoClassicServer.java 8070 stubs/data/vellezo-classic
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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VellezoClassicServer {
  private final Path data;
  private final List<Map<String, Object>> postbacks = Collections.synchronizedList(new ArrayList<>());
  private final List<Map<String, Object>> issued = Collections.synchronizedList(new ArrayList<>());
  private HttpServer server;

  public VellezoClassicServer(Path data) {
    this.data = data;
  }

  /** Starts on the port (0: any free one) and returns the port. */
  public int start(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/api/postbacks", this::postbacks);
    server.createContext("/api/ads", this::ads);
    server.createContext("/api/placements", exchange -> send(exchange, 200, Files.readString(data.resolve("placements.json"))));
    server.createContext("/api/banners", exchange -> send(exchange, 200, Files.readString(data.resolve("banners.json"))));
    server.createContext("/api/popups", exchange -> send(exchange, 200, Files.readString(data.resolve("popups.json"))));
    server.createContext("/api/share_links/", this::shareLink);
    server.createContext("/help", exchange -> {
      exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
      byte[] page = "<html><body><h1>이용문의</h1><p>help@offerwall.test</p></body></html>".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, page.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(page);
      }
    });
    server.start();
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  public List<Map<String, Object>> postbacks() {
    synchronized (postbacks) {
      return new ArrayList<>(postbacks);
    }
  }

  private void postbacks(HttpExchange exchange) throws IOException {
    if (exchange.getRequestMethod().equals("GET")) {
      send(exchange, 200, Json.write(postbacks()));
      return;
    }
    String clickKey = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("click_key");
    Map<String, Object> click = null;
    List<Object> clicks = new ArrayList<>((List<?>) read("clicks.json"));
    clicks.addAll(issued);
    for (Object item : clicks) {
      if (((Map<?, ?>) item).get("click_key").equals(clickKey)) click = cast(item);
    }
    if (click == null) {
      send(exchange, 404, error(404, "unknown click key: " + clickKey));
      return;
    }
    synchronized (postbacks) {
      for (Map<String, Object> posted : postbacks) {
        if (posted.get("click_key").equals(clickKey)) {
          send(exchange, 409, error(409, "already posted: " + clickKey));
          return;
        }
      }
      Map<String, Object> postback = new LinkedHashMap<>(click);
      postback.put("uid", exchange.getRequestHeaders().getFirst("X-Vellezo-Uid"));
      postback.put("pub_id", exchange.getRequestHeaders().getFirst("X-Vellezo-Pub-Id"));
      postback.put("posted_at", System.currentTimeMillis());
      postbacks.add(postback);
      System.out.println("postback: " + Json.write(postback));
    }
    send(exchange, 200, "{}");
  }

  /** The ads, each as the asking user sees it. */
  private List<Map<String, Object>> adsFor(String uid) throws IOException {
    Map<String, Object> participations = cast(read("participations.json"));
    List<?> done = uid == null ? List.of() : (List<?>) participations.getOrDefault(uid, List.of());
    List<Map<String, Object>> ads = new ArrayList<>();
    for (Object item : (List<?>) cast(read("ads.json")).get("ads")) {
      Map<String, Object> ad = new LinkedHashMap<>(cast(item));
      if (done.contains(ad.get("id"))) {
        ad.put("is_completed", true);
        Map<String, Object> view = new LinkedHashMap<>(cast(ad.getOrDefault("view_items_info", new LinkedHashMap<>())));
        view.put("call_to_action_text", "참여 완료");
        ad.put("view_items_info", view);
      }
      ads.add(ad);
    }
    return ads;
  }

  private Map<String, Object> ad(String uid, String id) throws IOException {
    for (Map<String, Object> ad : adsFor(uid)) {
      if (String.valueOf(ad.get("id")).equals(id)) return ad;
    }
    return null;
  }

  private void ads(HttpExchange exchange) throws IOException {
    String uid = exchange.getRequestHeaders().getFirst("X-Vellezo-Uid");
    String[] path = exchange.getRequestURI().getPath().split("/");
    if (path.length == 3) {
      Map<String, Object> list = new LinkedHashMap<>(cast(read("ads.json")));
      list.put("ads", adsFor(uid));
      exchange.getResponseHeaders().set("Cache-Control", "max-age=300");
      send(exchange, 200, Json.write(list));
      return;
    }
    Map<String, Object> ad = ad(uid, path[3]);
    if (ad == null) {
      send(exchange, 404, error(404, "no ad " + path[3]));
    } else if (path.length == 4) {
      send(exchange, 200, Json.write(ad));
    } else if (path[4].equals("participate") && exchange.getRequestMethod().equals("POST")) {
      if (Boolean.TRUE.equals(ad.get("is_completed"))) {
        send(exchange, 409, error(409, "already done"));
        return;
      }
      Map<String, Object> click = new LinkedHashMap<>();
      click.put("click_key", "ck-" + Long.toHexString(System.nanoTime()));
      click.put("ad_id", ad.get("id"));
      click.put("package", ad.get("package_name"));
      issued.add(click);
      Map<String, Object> answer = new LinkedHashMap<>();
      answer.put("click_key", click.get("click_key"));
      answer.put("landing_url", ad.get("landing_url"));
      send(exchange, 200, Json.write(answer));
    } else {
      send(exchange, 404, error(404, "no such call"));
    }
  }

  private void shareLink(HttpExchange exchange) throws IOException {
    String target = exchange.getRequestURI().getPath().substring("/api/share_links/".length());
    Object adId = cast(Json.read(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).get("ad_id");
    if (ad(null, String.valueOf(adId)) == null) {
      send(exchange, 404, error(404, "no ad " + adId));
      return;
    }
    Map<String, Object> link = new LinkedHashMap<>();
    link.put("url", "http://localhost:" + server.getAddress().getPort() + "/share/" + target + "/" + adId);
    send(exchange, 200, Json.write(link));
  }

  private Object read(String file) throws IOException {
    return Json.read(Files.readString(data.resolve(file)));
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> cast(Object map) {
    return (Map<String, Object>) map;
  }

  private static String error(int code, String message) {
    Map<String, Object> error = new LinkedHashMap<>();
    error.put("code", code);
    error.put("message", message);
    return Json.write(error);
  }

  private static Map<String, String> form(String body) {
    Map<String, String> fields = new LinkedHashMap<>();
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return fields;
  }

  private static void send(HttpExchange exchange, int status, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8070;
    Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data/vellezo-classic");
    new VellezoClassicServer(data).start(port);
    System.out.println("classic Vellezo stand-in on http://localhost:" + port + "/ with " + data);
  }

  /** Just enough JSON for the data files: objects (kept in order), arrays, strings, numbers, true/false/null. */
  static final class Json {
    private final String text;
    private int at;

    private Json(String text) {
      this.text = text;
    }

    static Object read(String text) {
      Json json = new Json(text);
      Object value = json.value();
      json.space();
      if (json.at != text.length()) throw json.error();
      return value;
    }

    private Object value() {
      space();
      char c = text.charAt(at);
      if (c == '{') {
        Map<String, Object> map = new LinkedHashMap<>();
        at++;
        if (next('}')) return map;
        do {
          space();
          String key = string();
          space();
          expect(':');
          map.put(key, value());
        } while (next(','));
        expect('}');
        return map;
      }
      if (c == '[') {
        List<Object> list = new ArrayList<>();
        at++;
        if (next(']')) return list;
        do list.add(value()); while (next(','));
        expect(']');
        return list;
      }
      if (c == '"') return string();
      for (String word : new String[] {"true", "false", "null"}) {
        if (text.startsWith(word, at)) {
          at += word.length();
          return word.equals("null") ? null : Boolean.valueOf(word);
        }
      }
      int start = at;
      while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) at++;
      if (start == at) throw error();
      String number = text.substring(start, at);
      return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
    }

    private String string() {
      expect('"');
      StringBuilder out = new StringBuilder();
      for (char c; (c = text.charAt(at++)) != '"'; ) {
        if (c != '\\') {
          out.append(c);
          continue;
        }
        char e = text.charAt(at++);
        switch (e) {
          case 'n': out.append('\n'); break;
          case 't': out.append('\t'); break;
          case 'r': out.append('\r'); break;
          case 'b': out.append('\b'); break;
          case 'f': out.append('\f'); break;
          case 'u': out.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
          default: out.append(e);
        }
      }
      return out.toString();
    }

    private void space() {
      while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
    }

    private boolean next(char c) {
      space();
      if (at < text.length() && text.charAt(at) == c) {
        at++;
        return true;
      }
      return false;
    }

    private void expect(char c) {
      if (!next(c)) throw error();
    }

    private IllegalArgumentException error() {
      return new IllegalArgumentException("bad JSON at " + at);
    }

    static String write(Object value) {
      StringBuilder out = new StringBuilder();
      write(value, out);
      return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
      if (value instanceof Map) {
        out.append('{');
        String comma = "";
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
          out.append(comma);
          write(String.valueOf(entry.getKey()), out);
          out.append(':');
          write(entry.getValue(), out);
          comma = ",";
        }
        out.append('}');
      } else if (value instanceof List) {
        out.append('[');
        String comma = "";
        for (Object item : (List<?>) value) {
          out.append(comma);
          write(item, out);
          comma = ",";
        }
        out.append(']');
      } else if (value instanceof String) {
        out.append('"');
        for (char c : ((String) value).toCharArray()) {
          if (c == '"' || c == '\\') out.append('\\').append(c);
          else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
          else out.append(c);
        }
        out.append('"');
      } else {
        out.append(value);
      }
    }
  }
}
