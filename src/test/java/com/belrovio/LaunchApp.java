/*
 * Prints which application and launcher start and, for the web screen, the first URL it loaded;
 * nothing is asserted.
 */
package com.belrovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.belrovio.act.OriginWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: Robolectric creates the application named in the manifest, then
 * the launcher activity is resolved and started. Not part of the test run: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher is found through the manifest at run time, so a changed launcher is picked
        // up without editing this class.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("launcher: " + activity.getClass().getName());
        if (activity instanceof OriginWebViewActivity) {
            android.webkit.WebView view = (android.webkit.WebView) ((OriginWebViewActivity) activity).webView.getView();
            // Robolectric's WebView only records loadUrl calls, which getLastLoadedUrl reads back.
            System.out.println("loaded: " + shadowOf(view).getLastLoadedUrl());
        }
    }
}
