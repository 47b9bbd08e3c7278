package com.elnodex.ad_lib.net.bean;

import java.util.List;

/**
 * The ad-init response, filled by the calling app and handed to TestAdIdUtil.setData.
 */
public class AdInitResp {
    public AppId bindAppIds;
    public List<NewAPPAids> newAPPAids;

    /**
     * The app id of each network.
     */
    public static class AppId {
        public String csAppId;
        public String ksAppId;
        public String txAppId;
    }
}
