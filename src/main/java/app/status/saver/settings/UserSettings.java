package app.status.saver.settings;

import app.model.WhatsAppUtils;

/**
 * The user's settings, as loaded from and saved to {@link AppSettings}.
 */
public class UserSettings {
    public boolean darkMode;
    public boolean autoSave;
    public WhatsAppUtils whatsAppType = WhatsAppUtils.WA;
    public boolean adsDisabled;
    public boolean rated;
    public int openCount;
}
