package com.jalmelio.sdk.statistics.strategy.report.impl.offline;

import com.jalmelio.sdk.statistics.StatisticsData;
import com.jalmelio.sdk.statistics.StatisticsEntity;
import com.jalmelio.sdk.statistics.strategy.report.ReportStrategy;

/**
 * Sends the data that could not be sent before, batch by batch, once the network is back or the
 * app starts. Returns true only when there was data and all of it was sent.
 */
public class OfflineReportStrategy extends ReportStrategy {

    @Override
    public int getType() {
        return StatisticsEntity.TYPE_OFFLINE;
    }

    @Override
    public boolean prepareData(StatisticsData statisticsData) {
        boolean sent = false;
        while (statisticsData.get(getType())) {
            if (!reportData(statisticsData)) {
                return false;
            }
            sent = true;
        }
        return sent;
    }

    @Override
    public void report(StatisticsData statisticsData) {
    }

    @Override
    protected void onReportSuccess(StatisticsData statisticsData) {
        statisticsData.delete();
    }

    @Override
    protected void onReportFailure(StatisticsData statisticsData) {
    }
}
