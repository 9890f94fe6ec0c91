/*
 * Opens a route by handing its link to whatever app handles a view intent for it.
 */
package com.belrovio.act;

import android.content.Intent;
import android.net.Uri;

import com.belrovio.BaseApplication;
import com.belrovio.entity.common.DHCC_RouteInfoBean;

/** The app's router service, registered in META-INF/services: it opens the route's link. */
public class CommonRouterServiceImpl implements ICommonRouterService {
    @Override
    public void jump(DHCC_RouteInfoBean routeInfoBean) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(routeInfoBean.getLink()));
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }
}
