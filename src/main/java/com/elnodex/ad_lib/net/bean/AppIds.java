package com.elnodex.ad_lib.net.bean;

/**
 * One ad slot: its id, how its network is chosen, and its sign on each network.
 */
public class AppIds {
    public long id;
    /**
     * "2" fixes the network by appointType ("1" TX, "2" CSJ, "3" KS); any other value rotates.
     */
    public String playbackStrategy;
    public String appointType;
    public Sort sort;
    public SkdDTO skd;
    public ComSdk competSdk;

    /**
     * Priority of each network: the smaller value goes first, -1 leaves the network out.
     */
    public static class Sort {
        public int csjPriority;
        public int ksPriority;
        public int ylhPriority;
    }

    /**
     * The slot's sign on each network.
     */
    public static class SkdDTO {
        public String csjSign;
        public String ksSign;
        public String txSign;
    }

    /**
     * Carried along into TestAdIdUtil.AdInfo.comSdk for the caller.
     */
    public static class ComSdk {
    }
}
