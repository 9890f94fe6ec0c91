/*
 * Checks what application start leaves behind: the instance, the channel, a stored token and the
 * launcher screen.
 */
package com.belrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.belrovio.act.OriginWebViewActivity;
import com.belrovio.manager.SPManager;
import com.belrovio.util.duoduojinbao.DuoJinBaoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void theApplicationStartsItsPartsAndTheLauncherIsTheWebScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());
        // The channel comes from the manifest meta-data read in BaseApplication.onCreate.
        assertEquals("official", CommonConstant.channel);

        String token = DuoJinBaoUtil.getPddPati();
        assertFalse(token.isEmpty());
        // The token in memory must be the one kept under DuoJinBaoUtil.SP_KEY.
        assertEquals(token, SPManager.getInstance().getString(DuoJinBaoUtil.SP_KEY, ""));

        // The same launcher query Android makes, limited to this package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        // resolveActivity returns null when no launcher is declared, and the test then fails here
        // with a NullPointerException.
        assertEquals(OriginWebViewActivity.class.getName(), launcher.activityInfo.name);
    }
}
