/*
 * Base class for report strategies. Subclasses supply a type, data preparation, report triggering
 * and success and failure handling, and the final reportData does the shared upload. reportData
 * serializes the data through StatisticsTransferData and sends it synchronously through the
 * Retrofit ApiService with app identifiers and fixed fields. It then calls onReportSuccess or
 * onReportFailure, exactly one of them. isSatisfiedToReport defaults to true.
 */
package com.jalmelio.sdk.statistics.strategy.report;

import com.jalmelio.sdk.statistics.AppInfo;
import com.jalmelio.sdk.statistics.Logger;
import com.jalmelio.sdk.statistics.StatisticsData;
import com.jalmelio.sdk.statistics.StatisticsTransferData;
import com.jalmelio.sdk.statistics.db.StatisticsDAO;
import com.jalmelio.sdk.statistics.http.ApiService;
import com.jalmelio.sdk.statistics.http.Http;

public abstract class ReportStrategy {

    public abstract int getType();
    public abstract boolean prepareData(StatisticsData statisticsData);

    public final boolean reportData(StatisticsData statisticsData) {
        new Logger().i("reportData() type: " + getType());

        // With no entities it returns false without any network call and without calling either
        // callback.
        if (statisticsData.getEntities().isEmpty()) {
            return false;
        }

        StatisticsTransferData statisticsTransferData = new StatisticsTransferData(statisticsData);
        byte[] compressedData = statisticsTransferData.serialize();

        AppInfo appInfo = new AppInfo();

        boolean succ = false;
        // execute() blocks until the response arrives. Success means an HTTP 2xx response, and any
        // exception, including network errors, leaves succ false so the failure path runs.
        try {
            succ = Http.getInstance().getRetrofit().create(ApiService.class).report(
                    appInfo.getAppId(),
                    appInfo.getUrlKey(),
                    "1",
                    "astrology",
                    "event",
                    appInfo.getVersionName(),
                    appInfo.getChild(),
                    compressedData).execute().isSuccessful();
        } catch (Exception e) {
            new Logger().e("ReportStrategy.reportData()", e);
        }

        if (succ) {
            onReportSuccess(statisticsData);
        } else {
            onReportFailure(statisticsData);
        }

        new Logger().i("reportData() result: " + succ);
        new Logger().i("reportData() cache count: " + new StatisticsDAO().count(0));
        new Logger().i("reportData() delay count: " + new StatisticsDAO().count(2));
        new Logger().i("reportData() offline count: " + new StatisticsDAO().count(1));

        return succ;
    }

    /**
     * Always true here; subclasses can override it to hold off reporting.
     */
    public boolean isSatisfiedToReport(StatisticsData statisticsData) {
        return true;
    }

    protected abstract void onReportSuccess(StatisticsData statisticsData);

    protected abstract void onReportFailure(StatisticsData statisticsData);

    public abstract void report(StatisticsData statisticsData);
}
