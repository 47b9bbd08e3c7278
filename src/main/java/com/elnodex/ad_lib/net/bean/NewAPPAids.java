package com.elnodex.ad_lib.net.bean;

import java.util.List;

/**
 * The slots of one ad type; type is the code 1..9 that TestAdIdUtil.getAdInfo takes.
 */
public class NewAPPAids {
    public int type;
    public List<AppIds> appids;
}
