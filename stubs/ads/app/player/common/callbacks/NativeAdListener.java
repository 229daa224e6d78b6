// Stand-in for the ad service, which is not rebuilt: no ad is served, so nothing is ever reported.
package app.player.common.callbacks;

import android.app.Activity;

public class NativeAdListener {

    public NativeAdListener(Activity activity) {
    }
}
