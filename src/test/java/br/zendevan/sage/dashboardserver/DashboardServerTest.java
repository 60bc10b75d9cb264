/*
 * Runs the real server once for the whole class, on a temporary copy of one shipped content type
 * and one shipped dashboard. It checks the answers over HTTP on localhost port 9999: listings,
 * single items, validation failures, bad and unknown ids, Swagger documents, CORS headers and a
 * websocket. The tests share the folder and the server, and some write extra files into it, yet
 * the listings still expect only id 1. The server is stopped after all tests.
 */
package br.zendevan.sage.dashboardserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obritix.javautils.sparkserver.core.JuIWebSocket;
import obritix.javautils.sparkserver.standard.JuController;
import obritix.javautils.sparkserver.standard.JuServer;
import obritix.javautils.sparkserver.standard.JuWebSocketClass;

/**
 * The server's jobs over HTTP, against the server that the main class starts on a copy of the shipped repository.
 *
 */
class DashboardServerTest {

  /**
   * One client serves all requests and the websocket.
   */
  private static final HttpClient CLIENT = HttpClient.newHttpClient();

  // Dashboard 3 (after a gap, so the listing stops before it): info, stack references, type-id, configuration.
  private static final String DASHBOARD = "{\"info\":{\"id\":%s},\"layout\":{\"columns\":[{\"lines\":[{\"stack\":[%s]}]}]},"
      + "\"contents\":{\"c\":{\"title\":\"C\",%s\"configuration\":%s}}}";

  /**
   * Static, so the one folder lives for the whole class and matches the single server start.
   */
  @TempDir
  static Path repo;

  /** Websocket handler of the test controller. */
  public static class TestSocket extends JuWebSocketClass {
  }

  /** Controller with one websocket at /socket. */
  public static class SocketController extends JuController implements JuIWebSocket {
    @Override
    public String getPath() {
      return "/socket";
    }

    @Override
    public Class<? extends JuWebSocketClass> getWebSocketClass() {
      return TestSocket.class;
    }

    @Override
    public Stream<JuIWebSocket> getWebSockets() {
      return Stream.of(this);
    }
  }

  @BeforeAll
  static void start() throws Exception {
    for (String file : List.of("content-types/001.json", "dashboards/001.json")) {
      Files.createDirectories(repo.resolve(file).getParent());
      Files.copy(Path.of("repository", file), repo.resolve(file));
    }
    // Spark maps websockets only before the first route: the websocket controller goes first.
    JuServer.getInstance().addController(new SocketController());
    // main adds the dashboard and content-type controllers and starts the server on the temporary
    // folder.
    DashboardServer.main(new String[] {repo.toString()});
  }

  @AfterAll
  static void stop() {
    // Stops the shared server instance that main started.
    JuServer.getInstance().stop();
  }

  /**
   * Sends a request with no body; headers come as alternating names and values.
   */
  private static HttpResponse<String> send(String method, String path, String... headers) throws Exception {
    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:9999" + path));
    // HttpRequest.Builder.headers rejects an empty or odd-length list, so it is only called when
    // headers are given.
    if (headers.length > 0) {
      request.headers(headers);
    }
    return CLIENT.send(request.method(method, HttpRequest.BodyPublishers.noBody()).build(),
        HttpResponse.BodyHandlers.ofString());
  }

  private static HttpResponse<String> get(String path) throws Exception {
    return send("GET", path);
  }

  /**
   * Writes dashboard 3 from the template, then checks the status and a fragment of the body; the
   * body doubles as the failure message.
   */
  private static void assertDashboard3(int status, String text, String info, String refs, String typeId,
      String configuration) throws Exception {
    // Each call overwrites the same file, so the cases run one after another. For example, info
    // 3,"syntax-version":1 gives "info":{"id":3,"syntax-version":1}, and an empty typeId leaves
    // type-id out.
    Files.writeString(repo.resolve("dashboards/003.json"), String.format(DASHBOARD, info, refs, typeId, configuration));
    HttpResponse<String> response = get("/dashboards/3");
    assertEquals(status, response.statusCode(), response.body());
    assertTrue(response.body().contains(text), response.body());
  }

  @Test
  void startRefusesMissingFolder() {
    // A folder that does not exist must stop startup with an IllegalStateException, raised while
    // building the DAO and before any controller is added.
    Exception e = assertThrows(IllegalStateException.class, () -> DashboardServer.main(new String[] {"no-such"}));
    assertEquals("Base path 'no-such' is not a accessible directory!", e.getMessage());
  }

  @Test
  void listsDashboards() throws Exception {
    // Expects only dashboard 1, even after validatesDashboards has written 003.json.
    assertEquals("[{\"id\":1,\"syntax-version\":1}]", get("/dashboards").body());
  }

  @Test
  void getsDashboard() throws Exception {
    HttpResponse<String> response = get("/dashboards/1");
    assertEquals(200, response.statusCode());
    assertTrue(response.body().contains("\"single-content-reference\":\"welcome\""), response.body());
    assertTrue(response.body().contains("\"configuration\":{\"text\":\"Hello, Sage!\"}"), response.body());
  }

  @Test
  void validatesDashboards() throws Exception {
    // Info text that gives a valid id 3 with syntax version 1.
    String ok = "3,\"syntax-version\":1";
    assertDashboard3(200, "\"stack\":[\"c\"]", ok, "\"c\"", "\"type-id\":1,", "{\"text\":\"x\"}");
    // Each failing case changes one argument from the valid case: id 4 in file 3, no syntax
    // version, no type-id, a number where the text was a string, and a stack reference 'zz' absent
    // from contents.
    assertDashboard3(500, "Mismatched ids", "4,\"syntax-version\":1", "\"c\"", "\"type-id\":1,", "{\"text\":\"x\"}");
    assertDashboard3(500, "No syntax-version", "3", "\"c\"", "\"type-id\":1,", "{\"text\":\"x\"}");
    assertDashboard3(500, "No type-id for content 'C'", ok, "\"c\"", "", "{\"text\":\"x\"}");
    assertDashboard3(500, "Bad configuration for content 'C'", ok, "\"c\"", "\"type-id\":1,", "{\"text\":5}");
    assertDashboard3(500, "Unknown reference to content: 'zz'", ok, "\"c\",\"zz\"", "\"type-id\":1,", "{\"text\":\"x\"}");
  }

  @Test
  void answersBadAndUnknownIds() throws Exception {
    // A content type with info but no schema, which must fail with 500.
    Files.writeString(repo.resolve("content-types/003.json"), "{\"info\":{\"id\":3}}");
    HttpResponse<String> badDashboard = get("/dashboards/x");
    assertEquals(400, badDashboard.statusCode());
    // The 400 body is the plain message naming the bad id.
    assertEquals("Invalid dashboard id 'x'", badDashboard.body());
    assertEquals(404, get("/dashboards/9").statusCode());
    HttpResponse<String> badContentType = get("/content-types/x");
    assertEquals(400, badContentType.statusCode());
    assertEquals("Invalid content-type id 'x'", badContentType.body());
    assertEquals(404, get("/content-types/9").statusCode());
    assertEquals(500, get("/content-types/3").statusCode());
  }

  @Test
  void listsContentTypes() throws Exception {
    // Expects only type 1, even after content-types/003.json has been written.
    assertEquals("[{\"id\":1}]", get("/content-types").body());
  }

  @Test
  void getsContentType() throws Exception {
    HttpResponse<String> response = get("/content-types/1");
    assertEquals(200, response.statusCode());
    assertTrue(response.body().contains("\"schema\":{\"type\":\"object\""), response.body());
  }

  @Test
  void servesSwagger() throws Exception {
    for (String name : List.of("dashboard", "content-type")) {
      // For example, 'content-type' gives '/swagger/contenttypecontroller/'.
      String body = get("/swagger/" + name.replace("-", "") + "controller/").body();
      assertTrue(body.startsWith("{\"swagger\":\"2.0\""), body);
      // The ':id' route must appear as '{id}' with a GET operation whose first parameter is id.
      assertTrue(body.contains("\"/" + name + "s/{id}\":{\"get\":{\"parameters\":[{\"name\":\"id\""), body);
    }
  }

  @Test
  void answersCors() throws Exception {
    // Plain responses carry a wildcard origin.
    assertEquals("*", get("/dashboards").headers().firstValue("Access-Control-Allow-Origin").orElse(null));
    // A preflight must echo the requested method and headers and answer 'OK'.
    HttpResponse<String> preflight = send("OPTIONS", "/dashboards/1",
        "Access-Control-Request-Headers", "X-Custom", "Access-Control-Request-Method", "PUT");
    assertEquals("OK", preflight.body());
    assertEquals("PUT", preflight.headers().firstValue("Access-Control-Allow-Methods").orElse(null));
    assertTrue(preflight.headers().allValues("Access-Control-Allow-Headers").contains("X-Custom"));
  }

  @Test
  void servesWebSocket() throws Exception {
    // Connecting and closing within five seconds each proves that the websocket registered in
    // start is served.
    WebSocket socket = CLIENT.newWebSocketBuilder()
        .buildAsync(URI.create("ws://localhost:9999/socket"), new WebSocket.Listener() { })
        .get(5, TimeUnit.SECONDS);
    socket.sendClose(WebSocket.NORMAL_CLOSURE, "").get(5, TimeUnit.SECONDS);
  }

}
