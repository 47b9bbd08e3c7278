package com.elnodex.ad_lib;

import static org.junit.Assert.assertEquals;

import com.elnodex.ad_lib.net.bean.AdInitResp;
import com.elnodex.ad_lib.net.bean.NewAPPAids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * TestAdIdUtil is one shared instance that lasts across tests: each test sets its own data and
 * uses slot ids of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class TestAdIdUtilTest {
    private final TestAdIdUtil util = TestAdIdUtil.getInstance();

    @Test
    public void setDataGivesTheAppIdsAndEmptyForMissingOnes() {
        AdInitResp data = new AdInitResp();
        data.bindAppIds = new AdInitResp.AppId();
        data.bindAppIds.csAppId = "cs-app";
        data.bindAppIds.ksAppId = "";
        data.newAPPAids = new ArrayList<NewAPPAids>();
        util.setData(data);

        assertEquals("cs-app", util.getCsjId());
        assertEquals("", util.getKsId());
        assertEquals("", util.getTxId());
    }
}
