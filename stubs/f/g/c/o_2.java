package f.g.c;

import android.app.Activity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Stand-in for the premium helper library's follow-up after a share (an obfuscated suspend
 * lambda): shows an interstitial ad.
 */
public class o_2 implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final j_2 helper;
    private final Activity activity;

    public o_2(int label, j_2 helper, Activity activity, int flags, Object extra, Object completion) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        helper.showInterstitialAd(activity);
        return Unit.INSTANCE;
    }
}
