/*
 * Builds an ad-init response by hand, passes it to the shared TestAdIdUtil through setData, and
 * prints the network, sign and adIndex picked for a series of requests. The helpers type and slot
 * assemble the NewAPPAids and AppIds beans. The final loop feeds each returned skdDTO and adIndex
 * back into nextADInfoInError until it returns null.
 */
import com.elnodex.ad_lib.TestAdIdUtil;
import com.elnodex.ad_lib.TestAdIdUtil.AdInfo;
import com.elnodex.ad_lib.net.bean.AdInitResp;
import com.elnodex.ad_lib.net.bean.AppIds;
import com.elnodex.ad_lib.net.bean.NewAPPAids;

import java.util.Arrays;

/**
 * Shows ad_lib's calls: the app's ad-init response goes to setData, then each request asks
 * getAdInfo which network serves a slot, and nextADInfoInError after a failed load.
 */
public class Example {
    public static void main(String[] args) {
        AdInitResp resp = new AdInitResp();
        resp.bindAppIds = new AdInitResp.AppId();
        resp.bindAppIds.csAppId = "csj-app-1";
        resp.bindAppIds.ksAppId = "ks-app-1";
        resp.bindAppIds.txAppId = "";
        // Slot 1001 rotates, with CSJ at priority 1. Slot 1002 has playbackStrategy "2" and
        // appointType "2", which fixes it to CSJ. Slot 4001 is a banner slot (type 4) with KS at
        // priority 1.
        resp.newAPPAids = Arrays.asList(
                type(1, slot(1001, "1", null, 1, 2, 3), slot(1002, "2", "2", 1, 2, 3)),
                type(4, slot(4001, "1", null, 2, 1, 3)));

        TestAdIdUtil util = TestAdIdUtil.getInstance();
        util.setData(resp);
        System.out.println("app ids: csj=" + util.getCsjId() + " ks=" + util.getKsId() + " tx=" + util.getTxId());

        print("splash 1001, first request", util.getAdInfo(1, 1001));
        // Asking for the same rotating slot again moves on from the first pick, so this line can
        // name a different network than the one above.
        print("splash 1001, same slot again", util.getAdInfo(1, 1001));
        print("splash 1002, fixed network", util.getAdInfo(1, 1002));
        print("splash 9999, not in the list", util.getAdInfo(1, 9999));
        AdInfo info = util.getAdInfo(4, 4001);
        print("banner 4001, first request", info);
        // Each pass hands back the previous result's own skdDTO and adIndex. The loop stops only
        // when nextADInfoInError returns null.
        while (info != null) {
            info = util.nextADInfoInError(info.skdDTO, info.adIndex);
            print("banner 4001, after a failed load", info);
        }
    }

    private static void print(String what, AdInfo info) {
        System.out.println(what + ": " + (info == null ? "null"
                : info.ad_manufacturer + " " + info.id + " adIndex " + info.adIndex));
    }

    private static NewAPPAids type(int type, AppIds... slots) {
        NewAPPAids aids = new NewAPPAids();
        aids.type = type;
        aids.appids = Arrays.asList(slots);
        return aids;
    }

    /**
     * Signs are the network prefix plus the slot id, so a printed id such as "tx-4001" shows both
     * the network and the slot chosen.
     */
    private static AppIds slot(long id, String playbackStrategy, String appointType, int csj, int ks, int ylh) {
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
