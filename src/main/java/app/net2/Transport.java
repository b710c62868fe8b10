package app.net2;

import java.io.IOException;

import x4.q_2;

public interface Transport {
    q_2 execute() throws IOException;

    void close();
}
