package com.jalmelio.sdk.statistics.strategy.report.impl.cache;

import com.jalmelio.sdk.statistics.StatisticsData;

/**
 * Between 23 and 24 o'clock events are only cached; the next standard cache report sends them.
 */
public class H23ToH24CacheReportStrategy extends StandardCacheReportStrategy {

    @Override
    public void report(StatisticsData statisticsData) {
    }
}
