/*
 * Checks each parsed answer for a filing request and, if present, opens the filing link through
 * the router service.
 */
package com.belrovio.model.net;

import android.text.TextUtils;

import com.belrovio.act.ICommonRouterService;
import com.belrovio.entity.BaseEntity;
import com.belrovio.entity.BeianInfoBean;
import com.belrovio.entity.common.DHCC_RouteInfoBean;
import com.didi.drouter.api.DRouter;

public class NetResponseInterceptor {
    /**
     * Handles answers that the app acts on itself: one that asks for the filing (beian) page opens
     * it. Returns true when the answer is handled here and goes no further.
     */
    public static boolean intercept(BaseEntity bean) {
        BeianInfoBean beian = bean.getBeian_info();
        // need_beian must be exactly the string "1"; missing info, null, "0" or "true" pass the
        // answer on. bean itself must not be null.
        if (beian == null || !TextUtils.equals(beian.getNeed_beian(), "1")) {
            return false;
        }
        DHCC_RouteInfoBean route = new DHCC_RouteInfoBean();
        route.setLink(beian.getBeian_url());
        DRouter.build(ICommonRouterService.class).getService().jump(route);
        return true;
    }
}
