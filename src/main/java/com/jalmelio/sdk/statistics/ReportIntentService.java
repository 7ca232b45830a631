/*
 * Runs statistics work on the IntentService worker thread, one intent at a time. Each action
 * builds a fresh StatisticsData over a new StatisticsDAO and sets strategies from the factories.
 * The add actions then store and report the Event carried in the "event" extra, while the report
 * actions only set a report strategy and call report(). The startup action schedules delay
 * polling, turns pending delay rows into offline rows from 07:00 on, runs the standard cache
 * report, and then continues into the offline report.
 */
package com.jalmelio.sdk.statistics;

import android.app.IntentService;
import android.content.Intent;

import com.jalmelio.sdk.statistics.db.StatisticsDAO;
import com.jalmelio.sdk.statistics.pb.model.Event;
import com.jalmelio.sdk.statistics.scheduler.delay.DelayDataScheduler;
import com.jalmelio.sdk.statistics.strategy.report.ReportStrategyFactory;
import com.jalmelio.sdk.statistics.strategy.storage.StorageStrategyFactory;

import java.util.Calendar;

/**
 * 统计数据上报服务
 */
public class ReportIntentService extends IntentService {

    /**
     * Action strings that onHandleIntent dispatches on; a caller must set one of them as the
     * Intent action.
     */
    public static final String ACTION_ADD_CACHE_EVENT = "statistics_action_add_cache";
    public static final String ACTION_ADD_INSTANT_EVENT = "statistics_action_add_instant";
    public static final String ACTION_AT_STARTUP = "statistics_action_at_startup";
    public static final String ACTION_REPORT_DELAY = "statistics_action_report_delay";
    public static final String ACTION_REPORT_OFFLINE = "statistics_action_report_offline";
    
    /**
     * The string given to the superclass names the worker thread that IntentService creates.
     */
    public ReportIntentService() {
        super("ReportIntentService");
    }

    /**
     * StatisticsData.add gives the entity the cache report strategy's type, then runs the storage
     * strategy and the report strategy on it.
     */
    private void addCacheData(Event event) {
        new Logger().i("addCacheData()");
        StatisticsData data = new StatisticsData(
                new StatisticsDAO());
        data.setStorageStrategy(new StorageStrategyFactory()
                .createCacheStorageStrategy());
        data.setReportStrategy(new ReportStrategyFactory()
                .createCacheReportStrategy());
        data.add(new StatisticsEntity(event));

        // The counts are read after add, so each log line shows the table state that add left
        // behind.
        new Logger().i("addCacheData() cache count: "
                + new StatisticsDAO().count(StatisticsEntity.TYPE_CACHE));
        new Logger().i("addCacheData() delay count: "
                + new StatisticsDAO().count(StatisticsEntity.TYPE_DELAY));
        new Logger().i("addCacheData() offline count: "
                + new StatisticsDAO().count(StatisticsEntity.TYPE_OFFLINE));
    }

    /**
     * Same flow as addCacheData but with the instant strategies, and without the count logging.
     */
    private void addInstantData(Event event) {
        new Logger().i("addInstantData()");
        StatisticsData data = new StatisticsData(
                new StatisticsDAO());
        data.setStorageStrategy(new StorageStrategyFactory()
                .createInstantStorageStrategy());
        data.setReportStrategy(new ReportStrategyFactory()
                .createInstantReportStrategy());
        data.add(new StatisticsEntity(event));
    }

    /**
     * No storage strategy is set here because report() only calls the report strategy's
     * prepareData.
     */
    private void reportCacheDataByDelayStrategy() {
        new Logger().i("reportCacheDataByDelayStrategy()");
        StatisticsData data = new StatisticsData(
                new StatisticsDAO());
        data.setReportStrategy(new ReportStrategyFactory()
                .createDelayCacheReportStrategy());
        data.report();
    }

    private void reportCacheDataByOfflineStrategy() {
        new Logger().i("reportDataByOfflineCacheStrategy()");
        StatisticsData data = new StatisticsData(
                new StatisticsDAO());
        data.setReportStrategy(new ReportStrategyFactory()
                .createOfflineReportStrategy());
        // The receiver is stopped only when the offline report returns true; on false it is left
        // as it was.
        if (data.report())
            new NetworkCheckingReceiver().stop();
    }

    private void reportCacheDataByStandardStrategy() {
        new Logger().i("reportCacheDataByStandardStrategy()");
        StatisticsData data = new StatisticsData(
                new StatisticsDAO());
        data.setReportStrategy(new ReportStrategyFactory()
                .createStandardCacheReportStrategy());
        data.report();
    }

    private void scheduleDelayDataPolling() {
        new Logger().i("scheduleDelayDataPolling()");
        new DelayDataScheduler().schedule();
    }

    /**
     * Before 07:00 nothing changes. For example, at 06:59 the hour is 6 and the block is skipped,
     * while at 07:00 the hour is 7 and it runs.
     */
    private void transformDelayDataToOffline() {
        new Logger().i("transformDelayDataToOffline()");
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (hour >= 7) {
            StatisticsData data = new StatisticsData(
                    new StatisticsDAO());
            // Each get loads at most getCacheReportSize() delay rows, and update writes them back
            // as offline and clears the list, so the next get sees what is left. With 25 rows and
            // size 10, the batches are 10, 10 and 5, and then get returns false.
            while (data.get(StatisticsEntity.TYPE_DELAY)) {
                data.setTypeToOffline();
                data.update();
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents are ignored.
        if (intent == null)
            return;

        String action = intent.getAction();
        // The extra is read for every action, but only the two add actions use it.
        Event event = (Event) intent.getSerializableExtra("event");

        // An action that matches no case does nothing.
        switch (action) {
            case ACTION_ADD_INSTANT_EVENT:
                addInstantData(event);
                break;

            case ACTION_ADD_CACHE_EVENT:
                addCacheData(event);
                break;

            case ACTION_REPORT_DELAY:
                reportCacheDataByDelayStrategy();
                break;

            // The order matters: rows that are converted to offline here are picked up by the
            // offline report reached through the fall-through below, in the same pass.
            case ACTION_AT_STARTUP:
                scheduleDelayDataPolling();
                transformDelayDataToOffline();
                reportCacheDataByStandardStrategy();
                // falls through to the offline report

            case ACTION_REPORT_OFFLINE:
                reportCacheDataByOfflineStrategy();
                break;
        }
    }
}
