/*
 * Shared JUnit base run under Robolectric. Before each test it starts a new local backend on a
 * free port and writes its API and maps addresses into system properties. After each test it stops
 * that server. waitUntil is how tests wait for results the app delivers asynchronously.
 */
package com.landarel.enduser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.landarel.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Runs each test against a fresh backend stand-in on 127.0.0.1, with the app's settings pointed
 * at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    protected BackendServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port, so tests never clash over a fixed one.
        server = BackendServer.start(0);
        System.setProperty("landarel.api.url", server.apiUrl());
        System.setProperty("landarel.maps.url", server.mapsUrl());
    }

    @After
    public void stopServer() {
        // Runs even when the test fails, so no server is left listening into the next test.
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as the app's network callbacks arrive. */
    protected static void waitUntil(Callable<Boolean> condition) {
        // Deadline of 15 seconds, long enough for a full login or booking round trip.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // Robolectric's main looper does not run on its own; idling it runs the callbacks
                // that observeOn(mainThread) has posted.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // Sleeping gives io-thread requests time to finish before the next idle.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // A throw from the condition ends the wait at once as a test failure.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }
}
