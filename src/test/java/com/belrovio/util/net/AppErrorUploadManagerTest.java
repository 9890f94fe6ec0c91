/*
 * Sends two error reports to the stub backend and checks its log.
 */
package com.belrovio.util.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppErrorUploadManagerTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void reportedErrorsReachTheBackendButTheErrorEndpointsOwnAreNotSent() throws Exception {
        // This report points at the error endpoint itself and must not be sent, so "looped" never
        // appears in the log.
        AppErrorUploadManager.uploadAppError("", "", "", "http://localhost:8089/api/error/addAppErrorLog", "", "looped", "500");
        AppErrorUploadManager.reportError("java.lang.NullPointerException: 页面为空");
        String log = backend.awaitLogs();
        // The stub writes each field as "name: value"; the channel and client come from the app,
        // not the caller.
        assertTrue(log, log.contains("ec_info: java.lang.NullPointerException: 页面为空"));
        assertTrue(log, log.contains("channel: official"));
        assertTrue(log, log.contains("appclient: android"));
        assertFalse(log, log.contains("looped"));
    }
}
