// Stand-in for the ad service, which is not rebuilt: no ad is served, so nothing is loaded.
package app.player.common.helpers;

import android.app.Activity;
import android.widget.LinearLayout;

import app.player.common.callbacks.NativeAdListener;

public class NativeAdLoader {

    public NativeAdLoader(Activity activity, int count, String adUnitId, NativeAdListener listener, LinearLayout container) {
    }
}
