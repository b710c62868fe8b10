/*
 * Abstracts OkHttp request exchange: callers fetch or send a Request, open a Transport over a
 * returned Response, and register a Listener.
 */
package app.net2;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface Gateway {
    Response fetch(Request request) throws IOException;
    void send(Request request) throws IOException;
    Transport openStream(Response response) throws IOException;
    void reset();
    void bindResponse(Response response, Response extra);

    void register(Listener listener);
}
