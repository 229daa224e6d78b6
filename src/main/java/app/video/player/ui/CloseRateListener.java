/*
 * Base click handler for the rate dialog that only dismisses it; subclasses reuse its activity and
 * dialog fields to add an exit or a store visit.
 */
package app.video.player.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Close button of the rate dialog; ExitRateListener and RateListener extend it.
 */
public class CloseRateListener implements View.OnClickListener {

    public Activity activity;
    public AlertDialog dialog;

    public CloseRateListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
