package cn.evmerix.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (the real one can't be had): an in-memory HTTP server answering
 * under /api/ in the shapes the app reads, and the shop-entry terms page at /terms/enter. Each area registers its routes here (XxxRoutes.register);
 * all state lives in Db. Run alone: main(port) prints the base URL to give the app as yulala.api.base.
 */
public final class StubServer {

    /** One endpoint: answers a request with a Reply, or throws Reply.error(status, message). */
    public interface Handler {
        Reply handle(Request request);
    }

    private record Route(String method, Pattern pattern, List<String> names, Handler handler) {
    }

    public final Db db = new Db();
    public final String baseUrl;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/api/", this::dispatch);
        http.createContext("/terms/", this::dispatch);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        AccountRoutes.register(this);
        MallRoutes.register(this);
        CartRoutes.register(this);
        OrderRoutes.register(this);
        PayRoutes.register(this);
        MessageRoutes.register(this);
        UploadRoutes.register(this);
    }

    /** Starts a server on the port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds an endpoint; path is relative to /api/, with {name} for a path value (Request.param). */
    public void route(String method, String path, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        while (m.find()) {
            names.add(m.group(1));
        }
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)")), names, handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/(api/)?", "");
            reply = Reply.error(404, "没有这个接口").reply();
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (m.matches() && route.method.equals(exchange.getRequestMethod())) {
                    Map<String, String> values = new HashMap<>();
                    for (int i = 0; i < route.names.size(); i++) {
                        values.put(route.names.get(i), m.group(i + 1));
                    }
                    reply = route.handler.handle(new Request(exchange, values, db));
                    break;
                }
            }
        } catch (Reply.Error e) {
            reply = e.reply();
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e)).reply();
        }
        byte[] body = reply.file != null ? reply.file
                : reply.body == null ? new byte[0] : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.file != null ? reply.fileType : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server: " + server.baseUrl);
        Thread.currentThread().join();
    }
}
