/*
 * Checks how TestAdIdUtil picks an ad network and sign for a slot: by the smallest Sort priority
 * on a first request, by rotation on repeat requests, and by appointType when playbackStrategy is
 * "2", plus the banner and all-off cases. Each test loads its beans through the local setData,
 * then reads ad_manufacturer, id and adIndex from getAdInfo. The last test walks the same slot
 * onward with nextADInfoInError.
 */
package com.elnodex.ad_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnodex.ad_lib.TestAdIdUtil.AdInfo;
import com.elnodex.ad_lib.net.bean.AdInitResp;
import com.elnodex.ad_lib.net.bean.AppIds;
import com.elnodex.ad_lib.net.bean.NewAPPAids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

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

    @Test
    public void firstRequestTakesTheTopPriorityOfItsOwnSlot() {
        // Slot 101 has csj 2, ks -1 (off) and ylh 1, so ylh wins; it maps to TX with sign "tx-101"
        // and adIndex 1. Slot 102 has csj 1, so it gets CSJ, and slot 101 has no effect on it.
        setData(type(1, slot(101, "1", null, 2, -1, 1), slot(102, "1", null, 1, 3, 2)));

        AdInfo first = util.getAdInfo(1, 101);
        assertEquals(AD_Manufacturer.TX, first.ad_manufacturer);
        assertEquals("tx-101", first.id);
        assertEquals(1, first.adIndex);
        assertEquals(101, first.adId);
        assertEquals(AD_Manufacturer.CSJ, util.getAdInfo(1, 102).ad_manufacturer);
    }

    @Test
    public void sameSlotAgainRotatesKsTxCsj() {
        // The priorities order the networks KS, CSJ, TX, yet repeat requests are expected as KS,
        // TX, CSJ and then back to KS with adIndex 1. So the rotation does not follow this slot's
        // sort.
        setData(type(2, slot(201, "1", null, 2, 1, 3)));

        assertEquals(AD_Manufacturer.KS, util.getAdInfo(2, 201).ad_manufacturer);
        assertEquals(AD_Manufacturer.TX, util.getAdInfo(2, 201).ad_manufacturer);
        assertEquals(AD_Manufacturer.CSJ, util.getAdInfo(2, 201).ad_manufacturer);
        AdInfo again = util.getAdInfo(2, 201);
        assertEquals(AD_Manufacturer.KS, again.ad_manufacturer);
        assertEquals("ks-201", again.id);
        assertEquals(1, again.adIndex);
    }

    @Test
    public void playbackStrategyTwoFixesTheNetworkByAppointType() {
        // appointType "1", "2" and "3" map to TX, CSJ and KS. Slot 302 has ylh first in its sort
        // but still expects CSJ, and a fixed pick reports adIndex 0.
        setData(type(3, slot(301, "2", "1", 1, 2, 3), slot(302, "2", "2", 3, 2, 1),
                slot(303, "2", "3", 1, 2, 3)));

        assertEquals(AD_Manufacturer.TX, util.getAdInfo(3, 301).ad_manufacturer);
        assertEquals(AD_Manufacturer.CSJ, util.getAdInfo(3, 302).ad_manufacturer);
        AdInfo fixed = util.getAdInfo(3, 303);
        assertEquals(AD_Manufacturer.KS, fixed.ad_manufacturer);
        assertEquals("ks-303", fixed.id);
        assertEquals(0, fixed.adIndex);
    }

    @Test
    public void bannerNeverGetsKs() {
        // In type 4, slot 401 ranks KS first yet expects TX. Slot 402 gets CSJ, but its id is
        // "tx-402". Slot 403, fixed to KS, also returns "tx-403".
        setData(type(4, slot(401, "1", null, 2, 1, 3), slot(402, "1", null, 1, 2, 3),
                slot(403, "2", "3", 1, 2, 3)));

        AdInfo byPriority = util.getAdInfo(4, 401);
        assertEquals(AD_Manufacturer.TX, byPriority.ad_manufacturer);
        assertEquals("tx-401", byPriority.id);
        assertEquals(AD_Manufacturer.CSJ, util.getAdInfo(4, 402).ad_manufacturer);
        assertEquals("tx-402", util.getAdInfo(4, 402).id);
        assertEquals("tx-403", util.getAdInfo(4, 403).id);
    }

    @Test
    public void unknownTypeUnknownSlotAndEmptyListGiveNull() {
        // Three null cases: type 10 is not loaded, slot 602 is missing from type 6, and type 5 has
        // an empty slot list.
        setData(type(5), type(6, slot(601, "1", null, 1, 2, 3)));

        assertNull(util.getAdInfo(10, 601));
        assertNull(util.getAdInfo(6, 602));
        assertNull(util.getAdInfo(5, 601));
    }

    @Test
    public void slotWithEveryNetworkOffGetsNoneEachTime() {
        // With all three priorities at -1, the result is a non-null AdInfo whose network and id
        // are null. The loop shows that a repeat request does not change that.
        setData(type(5, slot(501, "1", null, 1, 2, 3), slot(502, "1", null, -1, -1, -1)));

        assertEquals(AD_Manufacturer.CSJ, util.getAdInfo(5, 501).ad_manufacturer);
        for (int i = 0; i < 2; i++) {
            AdInfo none = util.getAdInfo(5, 502);
            assertNull(none.ad_manufacturer);
            assertNull(none.id);
        }
    }

    @Test
    public void nativeUnifiedFollowsItsOwnSlotsSort() {
        // Types 7 and 9 each follow their own slot's top priority: KS at 1 for slot 701 and CSJ at
        // 1 for slot 901.
        setData(type(7, slot(701, "1", null, 2, 1, 3)), type(9, slot(901, "1", null, 1, 2, 3)));

        assertEquals(AD_Manufacturer.KS, util.getAdInfo(7, 701).ad_manufacturer);
        assertEquals(AD_Manufacturer.CSJ, util.getAdInfo(9, 901).ad_manufacturer);
    }

    @Test
    public void nextADInfoInErrorStepsThroughThePriorityListThenGivesNull() {
        // The priority order is TX (ylh 1), CSJ (csj 2), KS (ks 3). The first pick's adIndex steps
        // to CSJ at index 2, and index 3, the last of three, has nothing after it.
        setData(type(8, slot(801, "1", null, 2, 3, 1)));
        AdInfo info = util.getAdInfo(8, 801);

        AdInfo next = util.nextADInfoInError(info.skdDTO, info.adIndex);
        assertEquals(AD_Manufacturer.CSJ, next.ad_manufacturer);
        assertEquals("csj-801", next.id);
        assertEquals(2, next.adIndex);
        assertNull(util.nextADInfoInError(info.skdDTO, 3));
    }

    /**
     * bindAppIds stays null here, because these tests read only slot picks and not the app ids.
     */
    private void setData(NewAPPAids... types) {
        AdInitResp data = new AdInitResp();
        data.newAPPAids = Arrays.asList(types);
        util.setData(data);
    }

    private static NewAPPAids type(int type, AppIds... slots) {
        NewAPPAids aids = new NewAPPAids();
        aids.type = type;
        aids.appids = Arrays.asList(slots);
        return aids;
    }

    /** A slot whose sign on each network is the network's name and the slot id, as "tx-101". */
    private static AppIds slot(long id, String playbackStrategy, String appointType, int csj, int ks,
                               int ylh) {
        AppIds slot = new AppIds();
        slot.id = id;
        slot.playbackStrategy = playbackStrategy;
        slot.appointType = appointType;
        slot.sort = new AppIds.Sort();
        slot.sort.csjPriority = csj;
        slot.sort.ksPriority = ks;
        slot.sort.ylhPriority = ylh;
        slot.skd = new AppIds.SkdDTO();
        slot.skd.csjSign = "csj-" + id;
        slot.skd.ksSign = "ks-" + id;
        slot.skd.txSign = "tx-" + id;
        return slot;
    }
}
