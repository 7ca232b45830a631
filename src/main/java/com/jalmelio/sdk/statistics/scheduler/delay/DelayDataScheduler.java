/*
 * IntentService that sets up a nightly window of hourly delay-report polling. schedule() registers
 * two daily repeating alarms that send this service its own start action at the next 1:00 and its
 * stop action at the next 7:00. onHandleIntent dispatches those actions to startDelayDataPolling,
 * which sets an hourly alarm that sends ReportIntentService the action
 * "statistics_action_report_delay", and to stopDelayDataPolling, which cancels that alarm. If
 * schedule runs between 1:00 and 6:59, polling also starts at once. The static sPollingIntent
 * records whether polling is active in this process.
 */
package com.jalmelio.sdk.statistics.scheduler.delay;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.jalmelio.sdk.statistics.Logger;
import com.jalmelio.sdk.statistics.ReportIntentService;
import com.jalmelio.sdk.statistics.StatisticsConfig;

import java.util.Calendar;

public class DelayDataScheduler extends IntentService {

    /**
     * Actions carried by the daily alarms that schedule() registers and that onHandleIntent
     * dispatches on.
     */
    public static final String ACTION_START_DELAY_POLLING = "statistics_action_start_delay_polling";
    public static final String ACTION_STOP_DELAY_POLLING = "statistics_action_stop_delay_polling";

    /**
     * pending intent of the running delay polling, null when not polling
     */
    private static PendingIntent sPollingIntent;


    public DelayDataScheduler() {
        // IntentService uses this name for its worker thread.
        super("DelayDataScheduler");
    }

    /**
     * Get the remaining time from now to the next specific hour
     *
     * @param hour specific hour
     * @return remaining time in millis
     */
    private long getNextSpecificHourIntervalSinceNow(int hour) {
        // Example: at 22:30 with hour 1, the clone is set to 01:00 today, which is before now, so
        // a day is added and the result is 2.5 h (9,000,000 ms). At 00:30 the result is 30 min. At
        // exactly 01:00:00.000 the target is not before now, so the result is 0.
        Calendar currentCalendar = Calendar.getInstance();

        Calendar calendar = (Calendar) currentCalendar.clone();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (calendar.before(currentCalendar)) {
            // Calendar.add rolls over month and year ends, so the last day of a month moves
            // correctly to the 1st.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        new Logger().i("getNextSpecificHourMillis() hour: " + hour + "\t millis: " + calendar.getTimeInMillis());

        // A wall-clock difference, which callers add to elapsedRealtime because the alarms run on
        // the elapsed clock.
        return calendar.getTimeInMillis() - currentCalendar.getTimeInMillis();
    }

    private void scheduleStartDelayDataPolling() {
        new Logger().i("scheduleStartDelayDataPolling()");

        // The start and stop intents share request code 0 but differ in action, so they are
        // distinct PendingIntents and their alarms do not replace each other. Calling schedule
        // again replaces each alarm rather than adding one.
        Intent intent = new Intent(StatisticsConfig.getContext(), DelayDataScheduler.class);
        intent.setAction(ACTION_START_DELAY_POLLING);

        try {
            PendingIntent startPollingIntent = PendingIntent.getService(StatisticsConfig.getContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) StatisticsConfig.getContext().getSystemService(Context.ALARM_SERVICE);
            // API 19 and lower uses setInexactRepeating and later versions use setRepeating; both
            // repeat daily on the elapsed clock and wake the device.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + getNextSpecificHourIntervalSinceNow(1),
                        AlarmManager.INTERVAL_DAY,
                        startPollingIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + getNextSpecificHourIntervalSinceNow(1),
                        AlarmManager.INTERVAL_DAY,
                        startPollingIntent);
            }

            // start polling right away if already between 1 and 6 o'clock
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            new Logger().i("scheduleStartDelayDataPolling() current hour: " + currentHour);
            // Covers hours 1 through 6 inclusive, that is 1:00 to 6:59; at 0:xx or from 7:00 on,
            // nothing starts until the 1:00 alarm.
            if (1 <= currentHour && currentHour <= 6) {
                startDelayDataPolling();
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so schedule() still goes on to register the
            // stop alarm.
            new Logger().e("DelayDataScheduler.scheduleStartDelayDataPolling()", e);
        }
    }

    /**
     * Mirrors the start scheduling with hour 7 and the stop action, but it does nothing right
     * away.
     */
    private void scheduleStopDelayDataPolling() {
        new Logger().i("scheduleStopDelayDataPolling()");

        Intent intent = new Intent(StatisticsConfig.getContext(), DelayDataScheduler.class);
        intent.setAction(ACTION_STOP_DELAY_POLLING);

        try {
            PendingIntent stopPollingIntent = PendingIntent.getService(StatisticsConfig.getContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) StatisticsConfig.getContext().getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + getNextSpecificHourIntervalSinceNow(7),
                        AlarmManager.INTERVAL_DAY,
                        stopPollingIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + getNextSpecificHourIntervalSinceNow(7),
                        AlarmManager.INTERVAL_DAY,
                        stopPollingIntent);
            }
        } catch (Exception e) {
            new Logger().e("DelayDataScheduler.scheduleStopDelayDataPolling()", e);
        }
    }

    private void startDelayDataPolling() {
        new Logger().i("startDelayDataPolling()");

        Intent intent = new Intent(StatisticsConfig.getContext(), ReportIntentService.class);
        intent.setAction("statistics_action_report_delay");

        try {
            // Storing the PendingIntent in the static field is what makes isPolling return true.
            sPollingIntent = PendingIntent.getService(StatisticsConfig.getContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) StatisticsConfig.getContext().getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // The first trigger is the current elapsed time, so a delay report fires
                // immediately and then about hourly.
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime(),
                        AlarmManager.INTERVAL_HOUR,
                        sPollingIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime(),
                        AlarmManager.INTERVAL_HOUR,
                        sPollingIntent);
            }
        } catch (Exception e) {
            new Logger().e("DelayDataScheduler.startDelayDataPolling()", e);
        }
    }

    private void stopDelayDataPolling() {
        new Logger().i("stopDelayDataPolling()");

        try {
            // Rebuilds an equal PendingIntent (same component, action and request code) instead of
            // using sPollingIntent, so the cancel still matches the alarm when the static field is
            // null in this process.
            Intent intent = new Intent(StatisticsConfig.getContext(), ReportIntentService.class);
            intent.setAction("statistics_action_report_delay");
            PendingIntent pollingIntent = PendingIntent.getService(StatisticsConfig.getContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) StatisticsConfig.getContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pollingIntent);
        } catch (Exception e) {
            new Logger().e("DelayDataScheduler.stopDelayDataPolling()", e);
        }

        // Cleared even when the cancel failed, so isPolling reports false afterwards.
        sPollingIntent = null;
    }

    /**
     * Reflects only this process's static state; it is true between a start and a stop that ran in
     * the same process.
     */
    public boolean isPolling() {
        return sPollingIntent != null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents are ignored.
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        // Any action other than the two constants does nothing.
        switch (action) {
            case ACTION_START_DELAY_POLLING:
                startDelayDataPolling();
                break;
            case ACTION_STOP_DELAY_POLLING:
                stopDelayDataPolling();
                break;
            default:
                break;
        }
    }

    /**
     * Start is scheduled first and may begin polling immediately; the stop alarm is registered
     * afterwards.
     */
    public void schedule() {
        new Logger().i("scheduleDelayDataPolling()");

        scheduleStartDelayDataPolling();
        scheduleStopDelayDataPolling();
    }
}
