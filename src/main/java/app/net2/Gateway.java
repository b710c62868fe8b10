package app.net2;

import java.io.IOException;

import n4.Request;
import n4.Response;

public interface Gateway {
    Response fetch(Request request) throws IOException;
    void send(Request request) throws IOException;
    Transport openStream(Response response) throws IOException;
    void reset();
    void bindResponse(Response response, Response extra);

    void register(Listener listener);
}
