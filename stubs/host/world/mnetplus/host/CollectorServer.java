/*
 * Stand-in for the ElnoLin analytics collector ({host}/v2/app/collect), a server that can't be had here: a JDK-only
 * HTTP server that accepts the agent's posts, prints what each carried and, given a file, appends each post to it as
 * one JSON line. Start: java stubs/host/world/mnetplus/host/CollectorServer.java 8090 [events.jsonl]
 * (port 0 picks a free one; tests start it in-process).
 */
package world.mnetplus.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CollectorServer {
  /** The posts accepted so far, field by field, in the order they came. */
  public final BlockingQueue<Map<String, String>> posts = new LinkedBlockingQueue<>();
  private final HttpServer server;
  private final Path store;

  public CollectorServer(int port, Path store) throws IOException {
    this.store = store;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/v2/app/collect", this::collect);
    server.start();
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void collect(HttpExchange exchange) throws IOException {
    if (!exchange.getRequestMethod().equals("POST")) {
      answer(exchange, 405, "{\"error\":\"POST only\"}");
      return;
    }
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    Map<String, String> fields;
    try {
      fields = parse(body);
    } catch (IllegalArgumentException e) {
      System.out.println("rejected: " + e.getMessage() + ": " + body);
      answer(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
      return;
    }
    synchronized (this) {
      posts.add(fields);
      if (store != null) {
        Files.writeString(store, body.strip() + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      }
      StringBuilder out = new StringBuilder("#" + posts.size() + " " + fields.get("eventType") + " from " + fields.get("dxoId"));
      fields.forEach((key, value) -> {
        if (!value.isEmpty()) out.append("\n    ").append(key).append(": ").append(value);
      });
      System.out.println(out);
    }
    answer(exchange, 200, "{\"result\":\"ok\",\"received\":" + posts.size() + "}");
  }

  private static void answer(HttpExchange exchange, int status, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** A flat JSON object (the agent posts one of strings); other values are kept as their text. */
  static Map<String, String> parse(String json) {
    Map<String, String> fields = new LinkedHashMap<>();
    int[] at = {skip(json, 0)};
    expect(json, at, '{');
    if (peek(json, at) == '}') return fields;
    while (true) {
      String key = string(json, at);
      expect(json, at, ':');
      char c = peek(json, at);
      if (c == '{' || c == '[') throw new IllegalArgumentException("nested value for " + key);
      String value;
      if (c == '"') {
        value = string(json, at);
      } else {
        int end = at[0];
        while (end < json.length() && ",} \t\r\n".indexOf(json.charAt(end)) < 0) end++;
        value = json.substring(at[0], end);
        at[0] = end;
      }
      fields.put(key, value);
      char next = peek(json, at);
      at[0]++;
      if (next == '}') return fields;
      if (next != ',') throw new IllegalArgumentException("expected , or } at " + (at[0] - 1));
    }
  }

  private static String string(String json, int[] at) {
    expect(json, at, '"');
    StringBuilder out = new StringBuilder();
    for (int i = at[0]; i < json.length(); i++) {
      char c = json.charAt(i);
      if (c == '"') {
        at[0] = i + 1;
        return out.toString();
      }
      if (c == '\\' && i + 1 < json.length()) {
        char e = json.charAt(++i);
        switch (e) {
          case 'n': out.append('\n'); break;
          case 't': out.append('\t'); break;
          case 'r': out.append('\r'); break;
          case 'b': out.append('\b'); break;
          case 'f': out.append('\f'); break;
          case 'u': out.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16)); i += 4; break;
          default: out.append(e);
        }
      } else {
        out.append(c);
      }
    }
    throw new IllegalArgumentException("unterminated string");
  }

  private static void expect(String json, int[] at, char c) {
    if (peek(json, at) != c) throw new IllegalArgumentException("expected " + c + " at " + at[0]);
    at[0]++;
  }

  private static char peek(String json, int[] at) {
    at[0] = skip(json, at[0]);
    if (at[0] >= json.length()) throw new IllegalArgumentException("not a JSON object");
    return json.charAt(at[0]);
  }

  private static int skip(String json, int i) {
    while (i < json.length() && Character.isWhitespace(json.charAt(i))) i++;
    return i;
  }

  public static void main(String[] args) throws IOException {
    CollectorServer server = new CollectorServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
        args.length > 1 ? Paths.get(args[1]) : null);
    System.out.println("collector: http://127.0.0.1:" + server.port() + "/v2/app/collect (start the app with -Delnolin.host=http://127.0.0.1:" + server.port() + ")");
  }
}
