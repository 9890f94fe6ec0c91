/*
 * Chooses backend hosts from string resources at call time: host_type decides whether the release
 * or the test strings are used, both for the main host and for the agent module. Nothing is
 * cached, so every call rereads the resources, and BaseApplication must already exist.
 */
package com.belrovio.manager;

import android.content.res.Resources;

import com.belrovio.BaseApplication;
import com.belrovio.R;

/**
 * The backend hosts come from res/values: host_type picks RELEASE or the test set.
 */
public class DHCC_HostManager {
    public static final String MODULE_AGENT = "MODULE_AGENT";
    private static final DHCC_HostManager INSTANCE = new DHCC_HostManager();

    public static DHCC_HostManager getInstance() {
        return INSTANCE;
    }

    public static class Host {
        private final String type;
        private final String baseUrl;

        Host(String type, String baseUrl) {
            this.type = type;
            this.baseUrl = baseUrl;
        }

        public String getType() {
            return type;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }

    private boolean isRelease(Resources res) {
        // Exact, case-sensitive match: any other host_type value, such as "release", selects the
        // test hosts.
        return "RELEASE".equals(res.getString(R.string.host_type));
    }

    public Host getCurrentHost() {
        Resources res = BaseApplication.getInstance().getResources();
        return new Host(res.getString(R.string.host_type),
                res.getString(isRelease(res) ? R.string.host_release : R.string.host_test));
    }

    /**
     * The host of a module, or "" when the module has none and fallbackToCurrent is false.
     */
    public String getModuleHost(String module, boolean fallbackToCurrent) {
        Resources res = BaseApplication.getInstance().getResources();
        // Only MODULE_AGENT has its own host; a null or unknown module falls through to the last
        // line.
        if (MODULE_AGENT.equals(module)) {
            return res.getString(isRelease(res) ? R.string.host_agent_release : R.string.host_agent_test);
        }
        return fallbackToCurrent ? getCurrentHost().getBaseUrl() : "";
    }
}
