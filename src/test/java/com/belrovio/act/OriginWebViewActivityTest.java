/*
 * Drives the web screen under Robolectric: its start page and settings, link handling inside the
 * same view, and how page requests for camera, microphone or other resources become runtime
 * permission requests and are answered back. Results are delivered by hand because Robolectric
 * only records permission requests.
 */
package com.belrovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OriginWebViewActivityTest {
    /**
     * The URL the activity must load first, compared as an exact string.
     */
    private static final String START = "https://h5.app.example/h5/demo/index.html?xid=a03e07&page=15#/";
    /**
     * WebView's names for camera and microphone, which map to runtime permissions; other resources
     * are granted without asking.
     */
    private static final String VIDEO = PermissionRequest.RESOURCE_VIDEO_CAPTURE;
    private static final String AUDIO = PermissionRequest.RESOURCE_AUDIO_CAPTURE;

    private OriginWebViewActivity activity;
    private WebView view;

    /** A page's permission request that remembers how it was answered. */
    static class PageRequest extends PermissionRequest {
        final String[] resources;
        /**
         * null until grant is called, so assertNull tells that no grant happened.
         */
        String[] granted;
        boolean denied;

        PageRequest(String... resources) {
            this.resources = resources;
        }

        @Override public Uri getOrigin() { return Uri.parse(START); }
        @Override public String[] getResources() { return resources; }
        @Override public void grant(String[] resources) { granted = resources; }
        @Override public void deny() { denied = true; }
    }

    @Before
    public void open() {
        // setup runs create, start and resume, so the start URL has been loaded before each test.
        activity = Robolectric.buildActivity(OriginWebViewActivity.class).setup().get();
        view = (WebView) activity.webView.getView();
    }

    @Test
    public void loadsTheStartPageWithItsSettings() {
        assertEquals(START, shadowOf(view).getLastLoadedUrl());
        WebSettings settings = view.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals("utf-8", settings.getDefaultTextEncodingName());
    }

    @Test
    public void followedLinksLoadInTheSameWebView() {
        String link = "https://h5.app.example/h5/demo/detail.html?id=7";
        // A main-frame GET with a gesture and no redirect, the ordinary case of a user tapping a
        // link.
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(link); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // true means the app handles the link itself, here by loading it into the same view rather
        // than leaving it to WebView.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request));
        assertEquals(link, shadowOf(view).getLastLoadedUrl());

        String older = "https://h5.app.example/h5/demo/list.html";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, older));
        assertEquals(older, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void cameraAndMicrophoneAreGrantedAfterTheRuntimePermissions() {
        PageRequest request = new PageRequest(VIDEO, AUDIO);
        shadowOf(view).getWebChromeClient().onPermissionRequest(request);

        // No grant yet: the page waits until the runtime permissions are answered.
        assertNull(request.granted);
        // The explanatory text shown before the system dialog must mention the camera.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("摄像头"));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, asked.requestedPermissions.length);

        // Marking them held makes later checkSelfPermission calls pass, which the second request
        // below relies on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Goes through BaseActivity to the permission manager; asked.requestCode must be the
        // manager's REQUEST_CODE or the answer is ignored.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // assertEquals on two arrays compares their elements, so the page must get exactly the
        // resources it asked for.
        assertEquals(request.resources, request.granted);

        // Once held, a new request is granted without asking again.
        PageRequest again = new PageRequest(AUDIO);
        shadowOf(view).getWebChromeClient().onPermissionRequest(again);
        assertEquals(again.resources, again.granted);
    }

    @Test
    public void aRefusedPermissionDeniesThePageRequest() {
        PageRequest request = new PageRequest(VIDEO);
        shadowOf(view).getWebChromeClient().onPermissionRequest(request);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The video resource maps to the camera permission.
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A single refused permission is enough for deny, and grant is never called.
        assertNull(request.granted);
        assertTrue(request.denied);
    }

    @Test
    public void otherResourcesAreGrantedAtOnce() {
        PageRequest request = new PageRequest(PermissionRequest.RESOURCE_MIDI_SYSEX);
        shadowOf(view).getWebChromeClient().onPermissionRequest(request);
        assertEquals(request.resources, request.granted);
        // Null here means no runtime permission was requested at all in this test.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
