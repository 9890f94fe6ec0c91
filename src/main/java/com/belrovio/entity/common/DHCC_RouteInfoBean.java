/*
 * Route data: link can be set in code, as NetResponseInterceptor does, while wait has no setter.
 */
package com.belrovio.entity.common;

/** Where to go: the link to open, after wait seconds. */
public class DHCC_RouteInfoBean {
    private int wait;
    private String link;

    public int getWait() {
        return wait;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
