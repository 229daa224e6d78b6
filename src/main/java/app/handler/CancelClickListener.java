/*
 * Click handler that closes the given dialog with no other effect, which suits a Cancel button.
 */
package app.handler;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class CancelClickListener implements View.OnClickListener {

    public AlertDialog dialog;

    public CancelClickListener(Activity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
