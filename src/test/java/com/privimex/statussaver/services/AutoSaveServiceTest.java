/*
 * Checks the auto-save path end to end. The setting is switched on in the store and the main
 * screen is set up. The service intent that the screen starts is then run by hand through
 * Robolectric's service controller. The test waits for the copy to be written and checks that an
 * existing copy was left alone.
 */
package com.privimex.statussaver.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.privimex.statussaver.AppTest;
import com.privimex.statussaver.ui.activitys.MainActivity;

import app.status.saver.utils.StatusUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.status.saver.settings.UserSettings;

public class AutoSaveServiceTest extends AppTest {

    /** While auto save is on, the main screen starts the service, which saves each status not saved yet. */
    @Test
    public void savesTheStatusesNotSavedYet() throws IOException {
        grantTree();
        status("a.jpg");
        status("b.mp4");
        // The existing copy gets a different body from the status's own, so the last assert shows
        // it was not overwritten.
        Files.writeString(saved("a.jpg").toPath(), "kept");
        UserSettings settings = store().getSettings();
        settings.autoSave = true;
        store().saveSettings(settings);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric only records a started service; building the service from that recorded
        // intent is what actually runs it.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<AutoSaveService> service = Robolectric.buildService(AutoSaveService.class, started).create();
        File video = new File(StatusUtils.savedFolder(), "b.mp4");
        // Five is the length of "b.mp4", the body the copy is expected to hold, so the wait ends
        // only once the whole file is written, not when it first appears.
        waitFor(() -> video.length() == 5);
        service.destroy();
        assertEquals("b.mp4", Files.readString(video.toPath()));
        assertEquals("kept", Files.readString(new File(StatusUtils.savedFolder(), "a.jpg").toPath()));
    }
}
