/*
 * Copies statuses into the saved folder in the background. onCreate starts one scheduler thread
 * that runs saveNewStatuses at once and then ten seconds after each run ends, and onDestroy stops
 * that thread. Each pass walks the image ("I") and video ("V") statuses and copies any whose
 * display name is not yet a file in the saved folder.
 */
package com.privimex.statussaver.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.status.saver.utils.StatusUtils;

import app.model.MediaItem;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * While running, copies every status that is not saved yet into the saved folder, looking again
 * every few seconds.
 */
public class AutoSaveService extends Service {

    public ScheduledExecutorService executor;

    /**
     * startService creates the service and runs onCreate only when no instance is running, so
     * repeated calls do not add a second scheduler.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, AutoSaveService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleWithFixedDelay(this::saveNewStatuses, 0, 10, TimeUnit.SECONDS);
    }

    public void saveNewStatuses() {
        for (String type : new String[]{"I", "V"}) {
            for (MediaItem item : StatusUtils.getStatuses(this, type)) {
                // A status counts as saved when a file of the same display name exists in the
                // saved folder, so a second pass over unchanged statuses copies nothing.
                if (!new File(StatusUtils.savedFolder(), item.displayName).exists())
                    StatusUtils.saveStatus(this, item.path, item.uri, item.displayName);
            }
        }
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts a pass that is running and stops any further runs.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
