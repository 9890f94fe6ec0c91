/*
 * Keeps one risk-control string in a static field backed by shared preferences and wraps calls
 * into the imported JinbaoUtil library. init clears the stored value, starts the library, and
 * stores whatever JinbaoUtil.a() returns once the init callback fires. Until that callback runs,
 * the value is empty.
 */
package com.belrovio.util.duoduojinbao;

import android.content.Context;
import android.text.TextUtils;

import com.belrovio.manager.SPManager;
import com.belrovio.util.StringUtils;
import com.xunmeng.duoduojinbao.JinbaoUtil;

public class DuoJinBaoUtil {
    public static  String pddPati;
    public static final String SP_KEY="SP_KEY_PDD_PATI";

    public static String getPddPati() {
        // An empty field falls back to the persisted copy, so a value saved in an earlier process
        // is returned until init clears it.
        if (TextUtils.isEmpty(pddPati)){
            return SPManager.getInstance().getString(SP_KEY,"");
        }
        return pddPati;
    }


    public static void setPddPati(String pddPati) {
        DuoJinBaoUtil.pddPati = pddPati;
        // Only the persisted copy goes through StringUtils.safeString; the static field keeps the
        // argument exactly as given.
        SPManager.getInstance().putString(SP_KEY,StringUtils.safeString(pddPati));
    }

    public static  void clearPddPati() {
        setPddPati("");
    }


    public static void init(Context context)
    {
        clearPddPati();

        JinbaoUtil.b(context, new JinbaoUtil.IOnInitCallback() {
            @Override
            public void a(boolean status) {
                // The status flag is not checked, so the library value is stored whether or not
                // init succeeded.
                setPddPati(JinbaoUtil.a());
            }
        });
    }

    public static void openPddScheme(String schemeStr)
    {
        String targetUrl="pddopenYOUR_APP_ID://";
        JinbaoUtil.f(schemeStr, targetUrl);
    }

    public static void openLink(String linkStr)
    {
        JinbaoUtil.e(linkStr);
    }
}
