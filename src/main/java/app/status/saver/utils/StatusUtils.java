package app.status.saver.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.privimex.statussaver.R;

import app.model.MediaItem;
import app.model.WhatsAppUtils;
import app.status.saver.settings.AppSettings;
import f.g.c.h_2;
import f.g.c.j_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Status files: where WhatsApp keeps them, the saved folder, saving, deleting and sharing; and the
 * glue to the premium and ads library.
 */
public final class StatusUtils {

    public static final String DOCUMENTS_AUTHORITY = "com.android.externalstorage.documents";

    private StatusUtils() {
    }

    /**
     * The folder that saved statuses are copied to.
     */
    public static File savedFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/StatusSaver");
    }

    /**
     * The statuses folder of the chosen WhatsApp, relative to external storage.
     */
    public static String statusesPath(Context context) {
        WhatsAppUtils app = AppSettings.getInstance(context).getSettings().whatsAppType;
        String media = app.folder + "/Media/.Statuses";
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? "Android/media/" + app.packageName + "/" + media : media;
    }

    public static boolean isVideo(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mkv") || lower.endsWith(".webm");
    }

    public static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".webp") || lower.endsWith(".gif");
    }

    /**
     * The statuses of the chosen WhatsApp: images for "I", videos for "V", newest first.
     */
    public static List<MediaItem> getStatuses(Context context, String type) {
        List<MediaItem> items = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri tree = getStatusesTree(context);
            DocumentFile folder = tree == null ? null : DocumentFile.fromTreeUri(context, tree);
            if (folder == null || !folder.isDirectory()) return items;
            for (DocumentFile file : folder.listFiles()) {
                String name = file.getName();
                if (name == null || !file.isFile() || !(type.equals("V") ? isVideo(name) : isImage(name))) continue;
                String uri = file.getUri().toString();
                add(items, times, new MediaItem(uri, uri, name, isVideo(name)), file.lastModified());
            }
            return items;
        }
        File[] files = new File(Environment.getExternalStorageDirectory(), statusesPath(context)).listFiles();
        if (files == null) return items;
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && (type.equals("V") ? isVideo(name) : isImage(name)))
                add(items, times, new MediaItem(file.getAbsolutePath(), null, name, isVideo(name)), file.lastModified());
        }
        return items;
    }

    /**
     * The saved statuses, newest first.
     */
    public static List<MediaItem> getSavedStatuses(Context context) {
        List<MediaItem> items = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        File[] files = savedFolder().listFiles();
        if (files == null) return items;
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && (isImage(name) || isVideo(name)))
                add(items, times, new MediaItem(file.getAbsolutePath(), null, name, isVideo(name)), file.lastModified());
        }
        return items;
    }

    /**
     * Inserts the item so that the list stays sorted by time, newest first.
     */
    private static void add(List<MediaItem> items, List<Long> times, MediaItem item, long time) {
        int index = Collections.binarySearch(times, -time);
        if (index < 0) index = -index - 1;
        times.add(index, -time);
        items.add(index, item);
    }

    /**
     * Saves the selected items into the saved folder.
     */
    public static void saveSelected(Context context, List<MediaItem> items) {
        for (MediaItem item : new ArrayList<>(items)) {
            if (item.selected) saveStatus(context, item.path, item.uri, item.displayName);
        }
    }

    /**
     * Copies one status, from its uri when it has one, else from its path, into the saved folder.
     */
    public static boolean saveStatus(Context context, String path, String uri, String name) {
        File folder = savedFolder();
        if (!folder.isDirectory() && !folder.mkdirs()) return false;
        try (InputStream in = TextUtils.isEmpty(uri) ? new FileInputStream(path)
                : context.getContentResolver().openInputStream(Uri.parse(uri));
             OutputStream out = new FileOutputStream(new File(folder, name))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes the given items.
     */
    public static void deleteStatuses(Context context, List<MediaItem> items) {
        for (MediaItem item : items) deleteStatus(context, item.path, item.uri);
    }

    /**
     * Deletes one status: the document at uri when given, else the file at path.
     */
    public static boolean deleteStatus(Context context, String path, String uri) {
        if (TextUtils.isEmpty(uri)) return new File(path).delete();
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), Uri.parse(uri));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A uri that another app can read: the document uri, or the file through the FileProvider.
     */
    public static Uri shareUri(Context context, String path, String uri) {
        return !TextUtils.isEmpty(uri) ? Uri.parse(uri)
                : FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    private static Intent shareIntent(Context context, List<MediaItem> items, boolean repost) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaItem item : items) uris.add(shareUri(context, item.path, item.uri));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (repost) intent.setPackage(WhatsAppUtils.getWhatsAppPackage(context));
        return Intent.createChooser(intent, context.getString(R.string.share));
    }

    /**
     * Shares the selected items, to the chosen WhatsApp when repost is set.
     */
    public static void shareSelected(Context context, List<MediaItem> items, boolean repost) {
        List<MediaItem> selected = new ArrayList<>();
        for (MediaItem item : items) if (item.selected) selected.add(item);
        context.startActivity(shareIntent(context, selected, repost));
    }

    /**
     * Shares all the items, to the chosen WhatsApp when repost is set, for the given result.
     */
    public static void shareAll(Activity activity, List<MediaItem> items, boolean repost, int requestCode) {
        activity.startActivityForResult(shareIntent(activity, items, repost), requestCode);
    }

    public static void share(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String type = activity.getContentResolver().getType(uri);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    public static void shareFile(Activity activity, File file) {
        share(activity, shareUri(activity, file.getPath(), null));
    }

    /**
     * Makes the saved folder (Android 10 and below, where files are written directly).
     */
    public static void makeSavedFolder(Context context) {
        savedFolder().mkdirs();
    }

    /**
     * The statuses tree of the chosen WhatsApp that the user granted, or null.
     */
    public static Uri getStatusesTree(Context context) {
        Uri tree = DocumentsContract.buildTreeDocumentUri(DOCUMENTS_AUTHORITY, "primary:" + statusesPath(context));
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isReadPermission() && permission.getUri().equals(tree)) return tree;
        }
        return null;
    }

    /**
     * Asks the user for the statuses tree of the chosen WhatsApp (request 500).
     */
    public static void requestStatusesTree(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                DocumentsContract.buildDocumentUri(DOCUMENTS_AUTHORITY, "primary:" + statusesPath(activity)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, 500);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Whether the user has bought premium.
     */
    public static boolean c1() {
        return j_2.v.a().hasActivePurchase();
    }

    public static void x2(Activity activity, String source) {
        j_2.v.a().launchPurchase(activity, source);
    }

    public static void showInterstitial(Activity activity) {
        j_2.v.a().showInterstitialAd(activity);
    }

    public static void showInterstitialOnBack(Activity activity) {
        showInterstitial(activity);
    }

    public static void ignoreNextAppStart() {
        j_2.v.a().ignoreNextAppStart();
    }

    public static String getString(h_2 preferences, String key, String defaultValue) {
        return preferences.a.getString(key, defaultValue);
    }
}
