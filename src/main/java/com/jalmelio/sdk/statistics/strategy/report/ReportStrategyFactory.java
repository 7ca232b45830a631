/*
 * Creates report strategies. createCacheReportStrategy chooses a cache strategy from the current
 * hour of day, and each other method returns a fixed strategy type. Every call creates a new
 * instance.
 */
package com.jalmelio.sdk.statistics.strategy.report;

import com.jalmelio.sdk.statistics.Logger;
import com.jalmelio.sdk.statistics.strategy.report.impl.cache.DelayCacheReportStrategy;
import com.jalmelio.sdk.statistics.strategy.report.impl.cache.H23ToH24CacheReportStrategy;
import com.jalmelio.sdk.statistics.strategy.report.impl.cache.StandardCacheReportStrategy;
import com.jalmelio.sdk.statistics.strategy.report.impl.instant.InstantReportStrategy;
import com.jalmelio.sdk.statistics.strategy.report.impl.offline.OfflineReportStrategy;

import java.util.Calendar;

public class ReportStrategyFactory {

    public ReportStrategy createCacheReportStrategy() {
        final int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        new Logger().i("createCacheReportStrategy() hour: " + currentHour);

        // Example: at hour 0 (00:00 to 00:59) this returns DelayCacheReportStrategy, at hour 23
        // H23ToH24CacheReportStrategy, and at hours 1 to 22 StandardCacheReportStrategy.
        if (currentHour < 1) {
            return new DelayCacheReportStrategy();
        } else if (currentHour >= 23) {
            return new H23ToH24CacheReportStrategy();
        } else {
            return new StandardCacheReportStrategy();
        }
    }

    public ReportStrategy createDelayCacheReportStrategy() {
        return new DelayCacheReportStrategy();
    }

    public ReportStrategy createInstantReportStrategy() {
        return new InstantReportStrategy();
    }

    public ReportStrategy createOfflineReportStrategy() {
        return new OfflineReportStrategy();
    }

    public ReportStrategy createStandardCacheReportStrategy() {
        return new StandardCacheReportStrategy();
    }
}
