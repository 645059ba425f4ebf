package com.privimex.statussaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.android.externalstorage.ExternalStorageProvider;
import com.bumptech.glide.Glide;

import app.status.saver.utils.StatusUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.model.MediaItem;
import app.status.saver.settings.AppSettings;

/**
 * What the app's tests share: the main looper, the Android version, and status files on the
 * emulated external storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public final Application app = RuntimeEnvironment.getApplication();
    private final Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();

    @Before
    public void ownStorage() {
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().create("storage"));
    }

    /** Ends what the test started: Glide's loads and the app's worker threads. */
    @After
    public void endThreads() throws InterruptedException {
        Glide.tearDown();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!threadsBefore.contains(thread) && thread.getName().startsWith("Thread-")) thread.join(10000);
        }
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        MediaItem.selectedCount = 0;
        // the FileProvider keeps the paths of the first test's storage folder, AppCompat the
        // activities of earlier tests, which a night mode change would recreate
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
    }

    public void sdk(int version) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", version);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Writes a file into the statuses folder of the chosen WhatsApp, as of the current version. */
    public File status(String name) throws IOException {
        return write(new File(Environment.getExternalStorageDirectory(), StatusUtils.statusesPath(app)), name);
    }

    public File saved(String name) throws IOException {
        return write(StatusUtils.savedFolder(), name);
    }

    public static File write(File folder, String name) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    /** Registers the documents provider and grants the statuses tree, as on Android 11+. */
    public Uri grantTree() {
        ProviderInfo info = new ProviderInfo();
        info.authority = StatusUtils.DOCUMENTS_AUTHORITY;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
        Uri tree = android.provider.DocumentsContract.buildTreeDocumentUri(StatusUtils.DOCUMENTS_AUTHORITY, "primary:" + StatusUtils.statusesPath(app));
        app.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return tree;
    }

    public String read(Uri uri) throws IOException {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes());
        }
    }

    public void installWhatsApp() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
    }

    public AppSettings store() {
        return AppSettings.getInstance(app);
    }
}
