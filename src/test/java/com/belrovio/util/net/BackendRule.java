/*
 * JUnit rule: before each test it makes a fresh temp file and stub backend, and after the test it
 * stops the stub.
 */
package com.belrovio.util.net;

import org.junit.rules.ExternalResource;

import java.nio.file.Files;
import java.nio.file.Path;

import backend.StubBackend;

/** Runs the stub backend on the test host's port for one test and reads the logs it kept. */
public class BackendRule extends ExternalResource {
    private StubBackend backend;
    private Path logs;

    @Override
    protected void before() throws Exception {
        logs = Files.createTempFile("error-logs", ".txt");
        backend = new StubBackend(8089, logs);
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** The logs kept, once the first has arrived (or after ten seconds). */
    public String awaitLogs() throws Exception {
        // Polls every 100 ms, at most 100 times; on timeout it still returns what is there,
        // possibly "".
        for (int i = 0; i < 100 && Files.size(logs) == 0; i++) {
            Thread.sleep(100);
        }
        // Extra wait so reports sent just after the first also land.
        Thread.sleep(300);
        return Files.readString(logs);
    }
}
