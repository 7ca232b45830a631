package com.jalmelio.sdk.statistics.strategy.report.impl.instant;

import com.jalmelio.sdk.statistics.NetworkCheckingReceiver;
import com.jalmelio.sdk.statistics.StatisticsData;
import com.jalmelio.sdk.statistics.StatisticsEntity;
import com.jalmelio.sdk.statistics.strategy.report.ReportStrategy;

/**
 * Sends an event as soon as it is added. If that fails it is stored as offline data and sent when
 * the network comes back.
 */
public class InstantReportStrategy extends ReportStrategy {

    @Override
    public int getType() {
        return StatisticsEntity.TYPE_INSTANT;
    }

    @Override
    public boolean prepareData(StatisticsData statisticsData) {
        return reportData(statisticsData);
    }

    @Override
    public void report(StatisticsData statisticsData) {
        prepareData(statisticsData);
    }

    @Override
    protected void onReportSuccess(StatisticsData statisticsData) {
        statisticsData.getEntities().clear();
    }

    @Override
    protected void onReportFailure(StatisticsData statisticsData) {
        statisticsData.setTypeToOffline();
        statisticsData.save();
        new NetworkCheckingReceiver().start();
    }
}
