package com.jalmelio.testing;

import backend.BackendServer;

import java.io.File;
import java.io.IOException;

import org.junit.rules.ExternalResource;

/** The backend stand-in on the sample catalogue (or the folder a test names) while a test (@Rule) or a test class (@ClassRule) runs, with the app pointed at it. */
public class BackendRule extends ExternalResource {

    public BackendServer server;
    protected File catalogue = new File("stubs/backend/sample");

    @Override
    protected void before() throws IOException {
        server = new BackendServer(catalogue, 0);
        System.setProperty("wallpaper.backend", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("wallpaper.backend");
        server.stop();
    }
}
