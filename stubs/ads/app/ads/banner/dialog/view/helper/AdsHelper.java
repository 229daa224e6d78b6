// Stand-in for the ad service, which is not rebuilt: no ad is served, so the banner container is hidden.
package app.ads.banner.dialog.view.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

public class AdsHelper {

    public static void loadBanner(Activity activity, LinearLayout container) {
        container.setVisibility(View.GONE);
    }

    public static void loadBanner(Activity activity, LinearLayout container, Dialog dialog) {
        container.setVisibility(View.GONE);
    }
}
