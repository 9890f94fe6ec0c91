/*
 * Checks that DuoJinBaoUtil keeps its token in memory and in SPManager in step, and that its open
 * calls start view intents.
 */
package com.belrovio.util.duoduojinbao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belrovio.manager.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DuoJinBaoUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void memoryAndStorageStayTogether() {
        DuoJinBaoUtil.setPddPati("abc");
        // Clearing only the static field forces getPddPati to reload the value from storage.
        DuoJinBaoUtil.pddPati = null;
        assertEquals("abc", DuoJinBaoUtil.getPddPati());

        DuoJinBaoUtil.clearPddPati();
        assertEquals("", DuoJinBaoUtil.getPddPati());
        // A null default makes the check strict: the key must hold "", not be absent.
        assertEquals("", SPManager.getInstance().getString(DuoJinBaoUtil.SP_KEY, null));

        // null is stored as "" as well.
        DuoJinBaoUtil.setPddPati(null);
        assertEquals("", SPManager.getInstance().getString(DuoJinBaoUtil.SP_KEY, null));
    }

    @Test
    public void schemesAndLinksOpenThroughTheSdk() {
        DuoJinBaoUtil.openPddScheme("pddexample://goods?id=1");
        // getNextStartedActivity takes intents off the queue in order, so each call checks the
        // next start.
        Intent scheme = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, scheme.getAction());
        assertEquals("pddexample://goods?id=1", scheme.getDataString());
        // The scheme intent also carries a back_url extra.
        assertEquals("pddopenYOUR_APP_ID://", scheme.getStringExtra("back_url"));

        DuoJinBaoUtil.openLink("https://goods.example/item?id=2");
        assertEquals("https://goods.example/item?id=2", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
