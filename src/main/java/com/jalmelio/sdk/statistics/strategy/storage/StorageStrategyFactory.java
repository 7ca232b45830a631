package com.jalmelio.sdk.statistics.strategy.storage;

import com.jalmelio.sdk.statistics.StatisticsData;

public class StorageStrategyFactory {

    /** Cached events are written to the database and sent later in batches. */
    public StorageStrategy createCacheStorageStrategy() {
        return StatisticsData::save;
    }

    /** Instant events stay in memory; the instant report sends them at once. */
    public StorageStrategy createInstantStorageStrategy() {
        return data -> {
        };
    }
}
