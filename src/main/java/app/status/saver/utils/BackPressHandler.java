package app.status.saver.utils;

/**
 * A tab that handles back itself; true when it did.
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
