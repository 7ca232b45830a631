package com.jalmelio.sdk.statistics.strategy.report.impl.cache;

import com.jalmelio.sdk.statistics.NetworkCheckingReceiver;
import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.StatisticsData;
import com.jalmelio.sdk.statistics.StatisticsEntity;
import com.jalmelio.sdk.statistics.strategy.report.ReportStrategy;

/**
 * Cached events are sent in a batch once getCacheReportSize() of them are stored. A sent batch is
 * deleted; a batch that fails becomes offline data, sent when the network comes back.
 */
public class StandardCacheReportStrategy extends ReportStrategy {

    @Override
    public int getType() {
        return StatisticsEntity.TYPE_CACHE;
    }

    @Override
    public boolean prepareData(StatisticsData statisticsData) {
        return statisticsData.getData() && reportData(statisticsData);
    }

    @Override
    public void report(StatisticsData statisticsData) {
        if (statisticsData.count(getType()) >= StatisticsConfig.getCacheReportSize()) {
            prepareData(statisticsData);
        }
    }

    @Override
    protected void onReportSuccess(StatisticsData statisticsData) {
        statisticsData.delete();
    }

    @Override
    protected void onReportFailure(StatisticsData statisticsData) {
        statisticsData.setTypeToOffline();
        statisticsData.update();
        new NetworkCheckingReceiver().start();
    }
}
