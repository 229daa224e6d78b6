/*
 * Rate button of the rate dialog: stores rated = 1 in the RatePref preferences, sends the user to
 * the app's store listing and closes the dialog.
 */
package app.video.player.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class RateListener extends CloseRateListener {

    public RateListener(Activity activity, AlertDialog dialog) {
        super(activity, dialog);
    }

    // Remembers that the user chose to rate, then opens the store app or, without one, the web page.
    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("RatePref", Context.MODE_PRIVATE).edit();
        editor.putInt("rated", 1);
        // commit writes synchronously, so the flag is saved before another app comes to the
        // foreground.
        editor.commit();
        String packageName = activity.getPackageName();
        try {
            // Both URIs carry this app's own package name, so the listing opened is always this
            // app's.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
        dialog.dismiss();
    }
}
