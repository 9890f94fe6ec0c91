/*
 * Route-opening contract that DRouter resolves to its registered implementation.
 */
package com.belrovio.act;

import com.belrovio.entity.common.DHCC_RouteInfoBean;

public interface ICommonRouterService {
    void jump(DHCC_RouteInfoBean routeInfoBean);
}
