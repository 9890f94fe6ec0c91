/*
 * Stand-in for the affiliate SDK, which no registry serves: just the members the app calls. Init
 * makes a risk token; links and schemes open in another app through ACTION_VIEW.
 */
package com.xunmeng.duoduojinbao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.UUID;

public class JinbaoUtil {
    public interface IOnInitCallback {
        void a(boolean status);
    }

    private static Context context;
    private static String riskToken;

    /** Initialises the SDK, then calls back with true. */
    public static void b(Context ctx, IOnInitCallback callback) {
        context = ctx.getApplicationContext();
        riskToken = UUID.randomUUID().toString().replace("-", "");
        callback.a(true);
    }

    /** The risk token that init produced. */
    public static String a() {
        return riskToken;
    }

    /** Opens a link. */
    public static void e(String link) {
        open(link, null);
    }

    /** Opens a scheme; backUrl is handed on for the way back. */
    public static void f(String scheme, String backUrl) {
        open(scheme, backUrl);
    }

    private static void open(String uri, String backUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (backUrl != null) {
            intent.putExtra("back_url", backUrl);
        }
        context.startActivity(intent);
    }
}
