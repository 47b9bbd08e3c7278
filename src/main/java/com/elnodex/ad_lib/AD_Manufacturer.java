package com.elnodex.ad_lib;

/**
 * The ad networks that TestAdIdUtil chooses between.
 */
public enum AD_Manufacturer {
    CSJ, KS, TX
}
