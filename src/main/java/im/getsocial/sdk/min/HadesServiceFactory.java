/*
 * Builds the HadesService as a dynamic proxy, so each interface method becomes an HTTP POST named
 * after it without any code for each call. Each create reads the base URL from the app's settings,
 * so configuration must be injected before create is called. Status 200 gives the decoded return
 * value, 400 gives a HadesException and any other status gives an IOException.
 */
package im.getsocial.sdk.min;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Makes the HadesService for the server at the "im.getsocial.sdk.HadesUrl" setting: each call
 * posts the JSON array of its arguments and decodes the answer into the call's return type. An
 * answer with status 400 carries {code, message} and becomes a HadesException.
 */
public class HadesServiceFactory {
    private final Gson gson = new Gson();

    @Inject
    Configuration configuration;

    public final HadesService create() throws IOException {
        // Read only once here; the proxy keeps this URL for all of its calls.
        final String url = configuration.getValue("im.getsocial.sdk.HadesUrl");
        return (HadesService) Proxy.newProxyInstance(HadesService.class.getClassLoader(), new Class<?>[]{HadesService.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Every call opens its own connection with the method name as its path; for
                // example, getPosts posts to <url>/getPosts.
                HttpURLConnection connection = (HttpURLConnection) new URL(url + "/" + method.getName()).openConnection();
                try {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    // The arguments go out as a JSON array in parameter order. The writer is
                    // closed before the status is read, so the request body is complete.
                    try (Writer writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
                        gson.toJson(args, writer);
                    }
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_BAD_REQUEST) {
                        throw new IOException("HTTP " + status + " for " + method.getName());
                    }
                    // A 400 body is read from the error stream, because HttpURLConnection's
                    // getInputStream throws for error statuses.
                    try (Reader reader = new InputStreamReader(status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream(), StandardCharsets.UTF_8)) {
                        if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
                            JsonObject error = gson.fromJson(reader, JsonObject.class);
                            throw new HadesException(error.get("code").getAsInt(), error.get("message").getAsString());
                        }
                        // The generic return type keeps its element types, so a List<ActivityPost>
                        // decodes into ActivityPost objects rather than plain maps.
                        return gson.fromJson(reader, method.getGenericReturnType());
                    }
                } finally {
                    // Runs after a decoded result, a HadesException or an IOException alike.
                    connection.disconnect();
                }
            }
        });
    }
}
