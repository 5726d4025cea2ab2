package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's server, which can't be had here: a small HTTP server on loopback that
 * keeps its state in memory. Each server call is a POST to /<method> whose body is the JSON array
 * of the call's arguments; the answer is the JSON result, or {code, message} with status 400.
 * GET /files/<name> serves a file from the folder it is given (images, videos).
 */
public class HadesServer {
    protected final Gson gson = new Gson();
    private final Map<String, Call> calls = new HashMap<>();
    private final HttpServer http;
    private final File files;

    public HadesServer(int port, File files) throws IOException {
        this.files = files;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public final String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public final void stop() {
        http.stop(0);
    }

    /** Registers a server call under its method name. */
    protected final void on(String method, Call call) {
        calls.put(method, call);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.startsWith("/files/")) {
            File file = new File(files, path.substring("/files/".length()));
            if (files != null && file.isFile() && file.getCanonicalPath().startsWith(files.getCanonicalPath())) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = new byte[0];
            }
        } else {
            Call call = calls.get(path.substring(1));
            Object result;
            try {
                if (call == null) {
                    throw new Failure(404, "Unknown method " + path);
                }
                JsonArray args = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonArray.class);
                synchronized (this) {
                    result = call.call(args == null ? new JsonArray() : args);
                }
            } catch (Failure failure) {
                JsonObject error = new JsonObject();
                error.addProperty("code", failure.code);
                error.addProperty("message", failure.getMessage());
                result = error;
                status = 400;
            }
            body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One server call: its arguments in, its result out. */
    protected interface Call {
        Object call(JsonArray args) throws Failure;
    }

    /** A server error, answered as {code, message}. */
    public static final class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
