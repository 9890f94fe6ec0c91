/*
 * Result callback for a typed request: onResult receives code, answer, message and route;
 * onSuccess only the answer.
 */
package com.belrovio.model.net.callback;

import com.belrovio.entity.BaseEntity;
import com.belrovio.entity.common.DHCC_RouteInfoBean;

public interface HttpRequestCallBack<T extends BaseEntity> {
    void onResult(int code, T bean, String msg, DHCC_RouteInfoBean routeInfoBean);

    void onSuccess(T bean);
}
