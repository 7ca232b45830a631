package com.jalmelio.sdk.statistics.strategy.report.impl.cache;

import com.jalmelio.sdk.statistics.StatisticsData;
import com.jalmelio.sdk.statistics.StatisticsEntity;
import com.jalmelio.sdk.statistics.strategy.report.ReportStrategy;

/**
 * Events of the first hour after midnight get a random report time one to five hours later. The
 * delay polling (DelayDataScheduler) sends those that are due; failed ones wait for the next poll.
 */
public class DelayCacheReportStrategy extends ReportStrategy {

    @Override
    public int getType() {
        return StatisticsEntity.TYPE_DELAY;
    }

    @Override
    public boolean prepareData(StatisticsData statisticsData) {
        return statisticsData.getData() && reportData(statisticsData);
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
