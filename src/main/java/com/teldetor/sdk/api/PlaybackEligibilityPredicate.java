/*
 * Filters playback events down to those to report: an event passes only when the network is
 * available, user info is present, and the item is neither live nor of type promo.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.bean.PlayBackBean;
import com.teldetor.sdk.bean.UserInfo;
import com.teldetor.sdk.utils.NetworkUtil;

import io.reactivex.functions.Predicate;

class PlaybackEligibilityPredicate implements Predicate<PlayBackBean> {
    final HboApi api;
    final UserInfo info;

    PlaybackEligibilityPredicate(HboApi a, UserInfo i) {
        api = a;
        info = i;
    }

    @Override
    public boolean test(PlayBackBean response) throws Exception {
        // Conditions short-circuit left to right, so the response fields are read only after the
        // network and info checks have passed.
        return NetworkUtil.isNetWorkAvailable(HboSdk.getContext()) &&
                info != null &&
                !response.isHboLive() &&
                !response.getType().equals("promo");
    }
}
