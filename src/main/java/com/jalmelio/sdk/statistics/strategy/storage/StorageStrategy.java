package com.jalmelio.sdk.statistics.strategy.storage;

import com.jalmelio.sdk.statistics.StatisticsData;

/**
 * Decides where newly added statistics wait before they are reported.
 */
public interface StorageStrategy {
    void store(StatisticsData data);
}
