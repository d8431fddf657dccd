/*
 * Posts a player report to the domain from HboSdk.getElkDomain once the country is known, first
 * stamping that country onto the user and attaching the user to the report.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.api2.ApiServiceProvider;
import com.onwardsmg.onwardssdk.bean.base.UserBean;
import com.onwardsmg.onwardssdk.bean.report.PlayerReport;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class PlayerReportSendFunction implements Function<String, ObservableSource<String>> {
    final HboApi specification;
    final UserBean user;
    final PlayerReport report;

    PlayerReportSendFunction(HboApi s, UserBean u, PlayerReport r) {
        specification = s;
        user = u;
        report = r;
    }

    @Override
    public ObservableSource<String> apply(String country) throws Exception {
        // With a null user, the report is posted without a user or territory being set here.
        if (user != null) {
            // This mutates the captured UserBean and report, so the country set here stays on
            // those objects after the call.
            user.setTerritory(country);
            report.setUserBean(user);
        }
        return ApiServiceProvider.getApiService().postPlayerReport(HboSdk.getElkDomain(), report);
    }
}
