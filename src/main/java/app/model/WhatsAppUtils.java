package app.model;

import android.content.Context;
import android.content.pm.PackageManager;

import app.status.saver.settings.AppSettings;

/**
 * The two WhatsApp apps whose statuses can be listed.
 */
public enum WhatsAppUtils {
    WA("com.whatsapp", "WhatsApp"),
    WB("com.whatsapp.w4b", "WhatsApp Business");

    public final String packageName;
    /**
     * The app's media folder name on external storage.
     */
    public final String folder;

    WhatsAppUtils(String packageName, String folder) {
        this.packageName = packageName;
        this.folder = folder;
    }

    /**
     * The package of the WhatsApp chosen in the settings, or null when it isn't installed.
     */
    public static String getWhatsAppPackage(Context context) {
        String packageName = AppSettings.getInstance(context).getSettings().whatsAppType.packageName;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
