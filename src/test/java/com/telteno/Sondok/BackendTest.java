package com.telteno.Sondok;

import com.telteno.stub.Backend;

import org.junit.After;
import org.junit.Before;

/** Each test runs against a fresh backend stand-in, where the app's setting points. */
public abstract class BackendTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Kiosk.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
