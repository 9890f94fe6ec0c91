/*
 * Backend answer that adds a jump_config route to the common fields.
 */
package com.belrovio.entity;

import com.belrovio.entity.common.DHCC_RouteInfoBean;

public class ResultJumpEntity extends BaseEntity {
    private DHCC_RouteInfoBean jump_config;

    public DHCC_RouteInfoBean getJump_config() {
        return jump_config;
    }
}
