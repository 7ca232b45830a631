package com.jalmelio.sdk.statistics;

import android.content.Context;
import android.content.Intent;

import com.jalmelio.sdk.statistics.pb.model.Event;

import java.util.LinkedHashMap;

/**
 * Entry point of the statistics SDK. Events are handed to ReportIntentService, which stores and
 * uploads them: onEvent through the cache (sent in batches), onEventNow at once.
 * Nothing is recorded before init has given the SDK its context.
 */
public class MxStatisticsAgent {

    /**
     * Keeps the application context and sends the startup report (delay polling, pending cache
     * and offline data). Later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (StatisticsConfig.getContext() != null || context == null) {
            return;
        }
        StatisticsConfig.setContext(context.getApplicationContext());
        send(ReportIntentService.ACTION_AT_STARTUP, null);
    }

    public static void onEvent(String eventId, LinkedHashMap<String, String> map) {
        if (StatisticsConfig.getContext() != null) {
            send(ReportIntentService.ACTION_ADD_CACHE_EVENT, new Event(eventId, map));
        }
    }

    public static void onEventNow(String eventId, LinkedHashMap<String, String> map) {
        if (StatisticsConfig.getContext() != null) {
            send(ReportIntentService.ACTION_ADD_INSTANT_EVENT, new Event(eventId, map));
        }
    }

    private static void send(String action, Event event) {
        Context context = StatisticsConfig.getContext();
        Intent intent = new Intent(context, ReportIntentService.class);
        intent.setAction(action);
        if (event != null) {
            intent.putExtra("event", event);
        }
        context.startService(intent);
    }
}
