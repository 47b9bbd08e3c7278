/*
 * Keeps one shared instance that turns the ad configuration from an init response into a network
 * choice (CSJ, KS or TX) and that network's sign for each ad request. setData must run first: it
 * stores the platform app ids and splits the slot groups into one list per ad type. getAdInfo
 * finds the slot by type and id and copies that slot's sort into the shared sort field. It then
 * passes the per-type cached AdInfo to resetAdInfoByType, which either pins one network or starts
 * at the top priority and rotates networks on repeat requests. initList builds the ordered network
 * list from sort, so nextADInfoInError and the loadNext helpers follow the priority of whichever
 * slot getAdInfo handled last.
 */
package com.elnodex.ad_lib;

import android.text.TextUtils;

import com.elnodex.ad_lib.net.bean.AdInitResp;
import com.elnodex.ad_lib.net.bean.AppIds;
import com.elnodex.ad_lib.net.bean.NewAPPAids;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TestAdIdUtil {
    /**
     * Created when the class loads; every caller shares this instance and all the state below.
     */
    private static TestAdIdUtil instance = new TestAdIdUtil();
    /**
     * Platform app ids read by getCsjId, getKsId and getTxId; null until setData runs.
     */
    private AdInitResp.AppId appIds;
    /**
     * Raw slot groups from the last setData; setAdData copies each group's list into the per-type
     * field that matches its type.
     */
    private List<NewAPPAids> newAPPAids;
    /**
     * One slot list per ad type, filled by setAdData from type codes 1 to 9 and searched by
     * getAdInfo; a type absent from a later setData keeps its earlier list.
     */
    private List<AppIds> splashAdInfo;
    private List<AppIds> drawAdInfo;
    private List<AppIds> rewardAdInfo;
    private List<AppIds> halfInterstitialAdInfo;
    private List<AppIds> bannerAdInfo;
    private List<AppIds> informationFlowAdInfo;
    private List<AppIds> fullInterstitialAdInfo;
    private List<AppIds> nativeUnifiedAdInfo;
    private List<AppIds> ksContentAdInfo;
    /**
     * Priority order of the slot most recently matched by getAdInfo, shared by every ad type;
     * initList reads it, so nextADInfoInError and loadNext follow the last slot requested,
     * whatever its type.
     */
    private AppIds.Sort sort;

    private TestAdIdUtil() {
    }

    /**
     * Name of the lowest-numbered enabled network, or "" when sort is null or all three priorities
     * are -1; the callers' switches match no case on "", which leaves the network fields null.
     */
    private String getAdPriority() {
        List<PrioritiesEntity> list = initList();

        if (list.size() == 0) {
            return "";
        }

        return list.get(0).sdkName;
    }

    public static TestAdIdUtil getInstance() {
        return instance;
    }

    /**
     * Collects each network whose priority is not -1, tagged with the names the switches match on,
     * and sorts ascending so the smallest number comes first. Example: csj 2, ks 1, tx -1 gives
     * [ks, csj]. A null sort yields an empty list.
     */
    private List<PrioritiesEntity> initList() {
        List<PrioritiesEntity> list = new ArrayList<>();
        if (sort != null) {

            if (sort.csjPriority != -1) {
                list.add(new PrioritiesEntity(sort.csjPriority, "csj"));
            }
            if (sort.ksPriority != -1) {
                list.add(new PrioritiesEntity(sort.ksPriority, "ks"));
            }
            if (sort.ylhPriority != -1) {
                list.add(new PrioritiesEntity(sort.ylhPriority, "tx"));
            }
            // Collections.sort is stable, so equal priorities keep the csj, ks, tx order they were
            // added in.
            Collections.sort(list, new Comparator<PrioritiesEntity>() {
                @Override
                public int compare(PrioritiesEntity o1, PrioritiesEntity o2) {
                    return o1.priority - o2.priority;
                }
            });
        }

        return list;
    }


    /**
     * Builds a fresh AdInfo for the network at 0-based position adIndex and stores adIndex + 1,
     * the count of networks used. When adIndex equals the list size it wraps to position 0 and
     * stores adIndex 0. Example with [ks, csj]: adIndex 1 gives csj with index 2, and adIndex 2
     * gives ks with index 0.
     */
    private AdInfo loadNext(AppIds.SkdDTO skdDTO, int adIndex) {
        AdInfo adInfo = new AdInfo();
        List<PrioritiesEntity> list = initList();

        if (list.size() != adIndex) {
            adInfo.adIndex = adIndex + 1;
            //adIndex已经+1

            String adPriority = list.get(adIndex).sdkName;
            //判断下一个渠道
            switch (adPriority) {
                case "csj":
                    adInfo.id = skdDTO.csjSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.CSJ;
                    adInfo.skdDTO = skdDTO;
                    break;
                case "ks":
                    adInfo.id = skdDTO.ksSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.KS;
                    adInfo.skdDTO = skdDTO;
                    break;
                case "tx":
                    adInfo.id = skdDTO.txSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.TX;
                    adInfo.skdDTO = skdDTO;
                    break;
            }
        } else {
            //加载原渠道
            adInfo.adIndex = 0;
            String adPriority = list.get(0).sdkName;

            switch (adPriority) {
                case "csj":
                    adInfo.id = skdDTO.csjSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.CSJ;
                    adInfo.skdDTO = skdDTO;
                    break;
                case "ks":
                    adInfo.id = skdDTO.ksSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.KS;
                    adInfo.skdDTO = skdDTO;
                    break;
                case "tx":
                    adInfo.id = skdDTO.txSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.TX;
                    adInfo.skdDTO = skdDTO;
                    break;
            }
        }

        return adInfo;
    }

    /**
     * Math.random() * 100 truncates to 0..99, so 0..49 return 1 (half the draws), 50..74 return 2
     * and 75..99 return 3 (a quarter each).
     */
    private int randomNum() {
        int random = (int) (Math.random() * 100);
        return random < 50 ? 1 : random < 75 ? 2 : 3;
    }

    /**
     * Returns the AdInfo to use for a slot, reusing the cached one passed in where it can;
     * getAdInfo stores the result back in its per-type field. Playback strategy "2" pins one
     * network; any other value uses sort-based priority with rotation.
     */
    private AdInfo resetAdInfoByType(AppIds appIds, AdInfo adInfo, long id) {
        if ("2".equals(appIds.playbackStrategy)) {
            // A fixed-network slot always gets a new object with adIndex left at 0; an appointType
            // other than "1", "2" or "3" leaves id and ad_manufacturer null.
            adInfo = new AdInfo();
            adInfo.adId = id;
            adInfo.skdDTO = appIds.skd;
            adInfo.comSdk = appIds.competSdk;
            if ("1".equals(appIds.appointType)) {
                adInfo.id = appIds.skd.txSign;
                adInfo.ad_manufacturer = AD_Manufacturer.TX;

            } else if ("2".equals(appIds.appointType)) {
                adInfo.id = appIds.skd.csjSign;
                adInfo.ad_manufacturer = AD_Manufacturer.CSJ;

            } else if ("3".equals(appIds.appointType)) {
                adInfo.id = appIds.skd.ksSign;
                adInfo.ad_manufacturer = AD_Manufacturer.KS;

            }
        } else {
            String adPriority = "";

            // No cached AdInfo for this type yet: start at the top-priority network with adIndex
            // 1, meaning one network of the list has been used.
            if (adInfo == null) {
                //首次加载
                adInfo = new AdInfo();
                adInfo.comSdk = appIds.competSdk;
                adInfo.adId = id;
                adInfo.adIndex = 1;
                adPriority = getAdPriority();
                switch (adPriority) {
                    case "csj":
                        adInfo.id = appIds.skd.csjSign;
                        adInfo.ad_manufacturer = AD_Manufacturer.CSJ;
                        adInfo.skdDTO = appIds.skd;
                        break;
                    case "ks":
                        adInfo.id = appIds.skd.ksSign;
                        adInfo.ad_manufacturer = AD_Manufacturer.KS;
                        adInfo.skdDTO = appIds.skd;
                        break;
                    case "tx":
                        adInfo.id = appIds.skd.txSign;
                        adInfo.ad_manufacturer = AD_Manufacturer.TX;
                        adInfo.skdDTO = appIds.skd;
                        break;
                }
            } else if (adInfo.adIndex == 0 || id != adInfo.adId || adInfo.ad_manufacturer == null) {
                //新的广告位id
                adInfo.adId = id;
                // adIndex 0 comes from a fixed-network result or from a wrap in loadNext. Both
                // restart from the top priority, the same as a new slot id or a request that found
                // no network. The previous slot's network is cleared first.
                adInfo.adIndex = 1;
                adInfo.comSdk = appIds.competSdk;
                adInfo.id = null;
                adInfo.ad_manufacturer = null;
                adInfo.skdDTO = null;
                adPriority = getAdPriority();
                switch (adPriority) {
                    case "csj":
                        adInfo.id = appIds.skd.csjSign;
                        adInfo.ad_manufacturer = AD_Manufacturer.CSJ;
                        adInfo.skdDTO = appIds.skd;
                        break;
                    case "ks":
                        adInfo.id = appIds.skd.ksSign;
                        adInfo.ad_manufacturer = AD_Manufacturer.KS;
                        adInfo.skdDTO = appIds.skd;
                        break;
                    case "tx":
                        adInfo.id = appIds.skd.txSign;
                        adInfo.ad_manufacturer = AD_Manufacturer.TX;
                        adInfo.skdDTO = appIds.skd;
                        break;
                }
            } else {
                //不是首次加载 且广告位id未改变
                adInfo.comSdk = appIds.competSdk;
                // Same slot requested again: each call moves to the next network in the fixed
                // cycle KS -> TX -> CSJ -> KS, ignoring sort. It falls back to the other network
                // only when the preferred sign is null. adIndex is not changed. A null
                // ad_manufacturer takes the branch above, as switching on it would throw.
                switch (adInfo.ad_manufacturer) {
                    // Rotation reads the signs from the skdDTO stored when this slot was last
                    // reset, not from appIds.skd of the current call.
                    case KS:
                        //切换为优量汇或者csj
                        if (adInfo.skdDTO.txSign != null) {
                            adInfo.id = adInfo.skdDTO.txSign;
                            adInfo.ad_manufacturer = AD_Manufacturer.TX;
                        } else {
                            adInfo.id = adInfo.skdDTO.csjSign;
                            adInfo.ad_manufacturer = AD_Manufacturer.CSJ;
                        }
                        break;
                    case CSJ:
                        //切换为快手或者优量汇
                        if (adInfo.skdDTO.ksSign != null) {
                            adInfo.id = adInfo.skdDTO.ksSign;
                            adInfo.ad_manufacturer = AD_Manufacturer.KS;
                        } else {
                            adInfo.id = adInfo.skdDTO.txSign;
                            adInfo.ad_manufacturer = AD_Manufacturer.TX;
                        }
                        break;
                    case TX:
                        //切换为csj或者快手
                        if (adInfo.skdDTO.csjSign != null) {
                            adInfo.id = adInfo.skdDTO.csjSign;
                            adInfo.ad_manufacturer = AD_Manufacturer.CSJ;
                        } else {
                            adInfo.id = adInfo.skdDTO.ksSign;
                            adInfo.ad_manufacturer = AD_Manufacturer.KS;
                        }
                        break;
                }

            }

        }

        return adInfo;
    }

    /**
     * Runs the normal selection, then replaces KS with TX and writes the change into the returned
     * object, which getAdInfo caches as bannerInfo. Since the next rotation starts from TX, banner
     * requests go TX, then CSJ, then TX again in place of KS, and never return KS.
     */
    private AdInfo resetBannerAdInfoByType(AppIds appIds, AdInfo adInfo, long id) {
        adInfo = resetAdInfoByType(appIds, adInfo, id);

        if (adInfo.ad_manufacturer == AD_Manufacturer.KS) {
            adInfo.id = appIds.skd.txSign;
            adInfo.ad_manufacturer = AD_Manufacturer.TX;
            adInfo.skdDTO = appIds.skd;
            adInfo.comSdk = appIds.competSdk;
        }
        return adInfo;
    }

    /**
     * Routes each slot group by type: 1 splash, 2 reward, 3 half interstitial, 4 banner, 5
     * information flow, 6 draw, 7 full interstitial, 8 ks content, 9 native unified. A later group
     * with the same type overwrites an earlier one, and other type codes are ignored.
     */
    private void setAdData() {

        for (int i = 0; i < newAPPAids.size(); i++) {
            NewAPPAids aids = newAPPAids.get(i);
            switch (aids.type) {
                case 1:
                    splashAdInfo = aids.appids;
                    break;
                case 2:
                    rewardAdInfo = aids.appids;
                    break;
                case 3:
                    halfInterstitialAdInfo = aids.appids;
                    break;
                case 4:
                    bannerAdInfo = aids.appids;
                    break;
                case 5:
                    informationFlowAdInfo = aids.appids;
                    break;
                case 6:
                    drawAdInfo = aids.appids;
                    break;
                case 7:
                    fullInterstitialAdInfo = aids.appids;
                    break;
                case 8:
                    ksContentAdInfo = aids.appids;
                    break;
                case 9:
                    nativeUnifiedAdInfo = aids.appids;
                    break;
            }
        }
    }

    /**
     * Pairs one network's priority number with the name string the switches match on; only
     * initList builds and sorts these.
     */
    private static class PrioritiesEntity {
        int priority;
        String sdkName;

        public PrioritiesEntity(int priority, String sdkName) {
            this.priority = priority;
            this.sdkName = sdkName;
        }
    }

    /**
     * Last AdInfo returned for each ad type. Keeping it between calls lets resetAdInfoByType see
     * the previous network and slot id, so a repeat request for the same slot can rotate.
     */
    private AdInfo splashInfo;

    private AdInfo rewardInfo;

    private AdInfo halfInterstitialInfo;

    private AdInfo bannerInfo;

    private AdInfo informationFlowInfo;

    private AdInfo drawInfo;

    private AdInfo fullInterstitialInfo;

    private AdInfo nativeUnifiedInfo;

    private AdInfo ksContentInfo;

    /**
     * Looks up slot id in the list for adType and returns the chosen AdInfo; null for an unknown
     * adType, an unset or empty list, or an id not in the list.
     */
    public AdInfo getAdInfo(int adType, long id) {
        switch (adType) {
            case 1://开屏
                if (splashAdInfo == null || splashAdInfo.size() == 0) {
                    return null;
                }
                for (int i = 0; i < splashAdInfo.size(); i++) {
                    if (splashAdInfo.get(i).id == id) {
                        // sort must be set before resetAdInfoByType runs, since getAdPriority
                        // reads it to choose the first network.
                        sort = splashAdInfo.get(i).sort;
                        splashInfo = resetAdInfoByType(splashAdInfo.get(i), splashInfo, id);
                        return splashInfo;
                    }
                }
                break;
            case 2://激励

                if (rewardAdInfo == null || rewardAdInfo.size() == 0) {
                    return null;
                }
                for (int i = 0; i < rewardAdInfo.size(); i++) {
                    if (rewardAdInfo.get(i).id == id) {
                        sort = rewardAdInfo.get(i).sort;
                        rewardInfo = resetAdInfoByType(rewardAdInfo.get(i), rewardInfo, id);
                        return rewardInfo;
                    }
                }

                break;
            case 3://插屏

                if (halfInterstitialAdInfo == null || halfInterstitialAdInfo.size() == 0) {
                    return null;
                }
                for (int i = 0; i < halfInterstitialAdInfo.size(); i++) {

                    if (halfInterstitialAdInfo.get(i).id == id) {
                        sort = halfInterstitialAdInfo.get(i).sort;
                        halfInterstitialInfo = resetAdInfoByType(halfInterstitialAdInfo.get(i), halfInterstitialInfo, id);
                        return halfInterstitialInfo;
                    }
                }
                break;
            case 4://banner
                if (bannerAdInfo == null || bannerAdInfo.size() == 0) {
                    return null;
                }
                for (int i = 0; i < bannerAdInfo.size(); i++) {
                    if (bannerAdInfo.get(i).id == id) {
                        sort = bannerAdInfo.get(i).sort;
                        // Banner is the only type routed through resetBannerAdInfoByType.
                        bannerInfo = resetBannerAdInfoByType(bannerAdInfo.get(i), bannerInfo, id);
                        return bannerInfo;
                    }
                }
                break;
            case 5://信息流
                if (informationFlowAdInfo == null || informationFlowAdInfo.size() == 0) {
                    return null;
                }
                for (int i = 0; i < informationFlowAdInfo.size(); i++) {
                    if (informationFlowAdInfo.get(i).id == id) {
                        sort = informationFlowAdInfo.get(i).sort;
                        informationFlowInfo = resetAdInfoByType(informationFlowAdInfo.get(i), informationFlowInfo, id);
                        return informationFlowInfo;
                    }
                }
                break;
            case 6://draw
                if (drawAdInfo == null || drawAdInfo.size() == 0) {
                    return null;
                }
                for (int i = 0; i < drawAdInfo.size(); i++) {
                    if (drawAdInfo.get(i).id == id) {
                        sort = drawAdInfo.get(i).sort;
                        drawInfo = resetAdInfoByType(drawAdInfo.get(i), drawInfo, id);
                        return drawInfo;
                    }
                }
                break;
            case 7://全屏
                if (fullInterstitialAdInfo == null || fullInterstitialAdInfo.size() == 0) {
                    return null;
                }
                for (int i = 0; i < fullInterstitialAdInfo.size(); i++) {
                    if (fullInterstitialAdInfo.get(i).id == id) {
                        sort = fullInterstitialAdInfo.get(i).sort;
                        fullInterstitialInfo = resetAdInfoByType(fullInterstitialAdInfo.get(i), fullInterstitialInfo, id);
                        return fullInterstitialInfo;
                    }
                }
                break;
            case 8://快手内容联盟
                if (ksContentAdInfo == null || ksContentAdInfo.size() == 0) {
                    return null;
                }
                for (int i = 0; i < ksContentAdInfo.size(); i++) {
                    if (ksContentAdInfo.get(i).id == id) {
                        sort = ksContentAdInfo.get(i).sort;
                        ksContentInfo = resetAdInfoByType(ksContentAdInfo.get(i), ksContentInfo, id);
                        return ksContentInfo;
                    }
                }
                break;
            case 9://聚合
                if (nativeUnifiedAdInfo == null || nativeUnifiedAdInfo.size() == 0) {
                    return null;
                }
                for (int i = 0; i < nativeUnifiedAdInfo.size(); i++) {

                    if (nativeUnifiedAdInfo.get(i).id == id) {
                        sort = nativeUnifiedAdInfo.get(i).sort;
                        nativeUnifiedInfo = resetAdInfoByType(nativeUnifiedAdInfo.get(i), nativeUnifiedInfo, id);
                        return nativeUnifiedInfo;
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Returns "" rather than null when setData has not run or the id is empty.
     */
    public String getCsjId() {
        if (appIds == null || TextUtils.isEmpty(appIds.csAppId)) {
            return "";
        }
        return appIds.csAppId;
    }

    /**
     * Same empty-string fallback as getCsjId, for the KS app id.
     */
    public String getKsId() {
        if (appIds == null || TextUtils.isEmpty(appIds.ksAppId)) {
            return "";
        }
        return appIds.ksAppId;
    }

    /**
     * Same empty-string fallback as getCsjId, for the TX app id.
     */
    public String getTxId() {
        if (appIds == null || TextUtils.isEmpty(appIds.txAppId)) {
            return "";
        }

        return appIds.txAppId;
    }

    /**
     * Fallback after a failed load: adIndex is how many networks of the current sort have been
     * used, so the next one sits at that 0-based position and the result carries adIndex + 1.
     * Returns null once the list is used up, without wrapping. Example with [ks, csj]: adIndex 1
     * gives csj with index 2, then adIndex 2 gives null.
     */
    public AdInfo nextADInfoInError(AppIds.SkdDTO skd, int adIndex) {

        // Only the network fields and adIndex are set; adId stays 0 and comSdk null, and the
        // result is not written into any per-type cache.
        AdInfo adInfo = new AdInfo();
        List<PrioritiesEntity> list = initList();
        if (list.size() > adIndex) {
            adInfo.adIndex = adIndex + 1;
            String adPriority = list.get(adIndex).sdkName;
            //判断下一个渠道
            switch (adPriority) {
                case "csj":
                    adInfo.id = skd.csjSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.CSJ;
                    adInfo.skdDTO = skd;
                    break;
                case "ks":
                    adInfo.id = skd.ksSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.KS;
                    adInfo.skdDTO = skd;
                    break;
                case "tx":
                    adInfo.id = skd.txSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.TX;
                    adInfo.skdDTO = skd;
                    break;
            }
        } else {
            return null;
        }

        return adInfo;
    }

    /**
     * Result of one selection: adId is the slot id, id is the chosen network's sign, skdDTO holds
     * all three signs for later rotation, and adIndex counts networks used from the priority list,
     * with 0 for a pinned network or a wrap.
     */
    public static class AdInfo {
        public long adId;
        public String id;
        public AD_Manufacturer ad_manufacturer;
        public AppIds.SkdDTO skdDTO;
        public AppIds.ComSdk comSdk;
        public int adIndex = 0;
    }

    /**
     * Must run before getAdInfo and the id getters can return data; it replaces both stored
     * references and refreshes the per-type lists.
     */
    public void setData(AdInitResp data) {

        appIds = data.bindAppIds;
        newAPPAids = data.newAPPAids;
        setAdData();
    }

    /**
     * Advances a cached AdInfo in place: its adIndex is the 0-based position of the next network,
     * so it is read before being incremented. At the end of the list it wraps to the first network
     * and sets adIndex 0, so the following call picks position 0 again. Example with [ks, csj]:
     * index 1 gives csj and 2, index 2 gives ks and 0, then index 0 gives ks and 1. adInfo.skdDTO
     * must be non-null.
     */
    private AdInfo loadNext(AdInfo adInfo) {
        List<PrioritiesEntity> list = initList();

        if (list.size() != adInfo.adIndex) {
            String adPriority = list.get(adInfo.adIndex).sdkName;
            //判断下一个渠道
            switch (adPriority) {
                case "csj":
                    adInfo.id = adInfo.skdDTO.csjSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.CSJ;
                    break;
                case "ks":
                    adInfo.id = adInfo.skdDTO.ksSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.KS;
                    break;
                case "tx":
                    adInfo.id = adInfo.skdDTO.txSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.TX;
                    break;
            }
            adInfo.adIndex++;
        } else {
            //加载原渠道
            adInfo.adIndex = 0;
            String adPriority = list.get(0).sdkName;

            switch (adPriority) {
                case "csj":
                    adInfo.id = adInfo.skdDTO.csjSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.CSJ;
                    break;
                case "ks":
                    adInfo.id = adInfo.skdDTO.ksSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.KS;
                    break;
                case "tx":
                    adInfo.id = adInfo.skdDTO.txSign;
                    adInfo.ad_manufacturer = AD_Manufacturer.TX;
                    break;
            }
        }

        return adInfo;
    }
}
