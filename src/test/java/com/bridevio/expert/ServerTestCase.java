package com.bridevio.expert;

import org.junit.After;
import org.junit.Before;

import server.ApiServer;

/** Starts the replacement server in-process around each test. */
public abstract class ServerTestCase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
