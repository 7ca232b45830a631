/*
 * Keeps the pending ad downloads as one Gson JSON array in shared preferences under "tasks". Each
 * change reads the whole list and writes the whole list back. save drops any task with the same
 * package and appends the new one last. delete drops every match and writes only if something was
 * removed. The public methods synchronize on the single instance, so one read-modify-write can't
 * interleave with another in this process.
 */
package com.us.imp.internal.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.us.ads.api.AdSdk;
import com.us.imp.down.env.DownloadEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ads' downloads that are not done yet, kept across restarts (newest last).
 */
public final class LoaderTaskStore {
    private static final LoaderTaskStore INSTANCE = new LoaderTaskStore();
    private final Gson gson = new Gson();

    public static LoaderTaskStore getInstance() {
        return INSTANCE;
    }

    /**
     * Uses the download environment's context first and falls back to the SDK's. With neither
     * context, it returns null: reads then give an empty list and writes are skipped.
     */
    private SharedPreferences prefs() {
        Context context = DownloadEnvironment.getInstance().getContext();
        if (context == null) {
            context = AdSdk.getContext();
        }
        return context == null ? null : context.getSharedPreferences("us_loader_tasks", Context.MODE_PRIVATE);
    }

    public synchronized List<LoaderTask> getAll() {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString("tasks", null);
        List<LoaderTask> tasks = json == null ? null
                : gson.<List<LoaderTask>>fromJson(json, new TypeToken<List<LoaderTask>>() { }.getType());
        // Missing JSON, or JSON that parses to null, gives a new empty list that callers may
        // modify.
        return tasks == null ? new ArrayList<LoaderTask>() : tasks;
    }

    public synchronized void save(String posId, LoaderTask task) {
        task.setPosId(posId);
        List<LoaderTask> tasks = getAll();
        remove(tasks, task.getPackageName());
        tasks.add(task);
        write(tasks);
    }

    public synchronized void delete(String pkg) {
        List<LoaderTask> tasks = getAll();
        if (remove(tasks, pkg)) {
            write(tasks);
        }
    }

    /**
     * Removes every task with that package, not just the first one. Tasks that are null or have no
     * package are kept.
     */
    private static boolean remove(List<LoaderTask> tasks, String pkg) {
        boolean removed = false;
        for (Iterator<LoaderTask> it = tasks.iterator(); it.hasNext(); ) {
            LoaderTask t = it.next();
            if (t != null && t.getPackageName() != null && t.getPackageName().equals(pkg)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private void write(List<LoaderTask> tasks) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // commit writes synchronously, so the new list is stored before the synchronized
            // method returns.
            prefs.edit().putString("tasks", gson.toJson(tasks)).commit();
        }
    }
}
