// Stand-in server on this machine: Amazon SNS CreatePlatformEndpoint (POST /), the chat's api and
// the Parse server's installation save.
package standin;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.util.*;

public class StandInServer {
  public static final List<Map<String, String>> registrations = new Vector<>();

  public static void start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", StandInServer::handle);
    server.start();
  }

  private static void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> form = new HashMap<>();
    for (String pair : new String(exchange.getRequestBody().readAllBytes()).split("&")) {
      String[] kv = pair.split("=", 2);
      form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
    }
    if (path.equals("/api/device/register")) {
      registrations.add(form);
      System.out.println("device registered: " + form);
      reply(exchange, 200, "{}");
    } else if (path.endsWith("/classes/_Installation")) {
      reply(exchange, 201, String.format("{\"objectId\":\"%.10s\"}", UUID.randomUUID()));
    } else if (form.getOrDefault("Token", "").isEmpty()) {
      // Only a missing or empty Token gets an error here, and the Action and request signature are
      // never checked, unlike Amazon SNS, which rejects unsigned or wrongly signed requests.
      reply(exchange, 400, "<ErrorResponse><Error><Code>InvalidParameter</Code></Error></ErrorResponse>");
    } else {
      String arn = form.get("PlatformApplicationArn").replace(":app/", ":endpoint/") + "/"
          + UUID.nameUUIDFromBytes(form.get("Token").getBytes());
      reply(exchange, 200, "<CreatePlatformEndpointResponse><CreatePlatformEndpointResult><EndpointArn>"
          + arn + "</EndpointArn></CreatePlatformEndpointResult></CreatePlatformEndpointResponse>");
    }
  }

  private static void reply(HttpExchange exchange, int status, String body) throws IOException {
    exchange.sendResponseHeaders(status, body.length());
    exchange.getResponseBody().write(body.getBytes());
    exchange.close();
  }
}
