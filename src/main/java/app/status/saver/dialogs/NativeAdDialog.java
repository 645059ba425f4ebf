/*
 * A dialog fragment titled as sponsored, whose Close button runs onClose. The native ad is kept in
 * a field, but the built dialog shows only the title and the button.
 */
package app.status.saver.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.facebook.ads.NativeAdBase;
import com.privimex.statussaver.R;

/**
 * Shows a loaded native ad on leaving; closing it runs onClose.
 */
public class NativeAdDialog extends DialogFragment {

    public final Runnable onClose;
    public final NativeAdBase nativeAd;

    public NativeAdDialog(Runnable onClose, NativeAdBase nativeAd) {
        this.onClose = onClose;
        this.nativeAd = nativeAd;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the Close button runs onClose; cancelling the dialog by back press or an outside
        // touch does not.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.sponsored)
                .setPositiveButton(R.string.close, (dialog, which) -> onClose.run())
                .create();
    }
}
