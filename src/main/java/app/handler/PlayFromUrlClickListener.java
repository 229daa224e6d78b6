/*
 * Turns the text in urlInput into a play request for ContinueActivity, marks it with an ad_count
 * of 1, and closes the dialog whether or not the start worked.
 */
package app.handler;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.video.player.util.Player;

/** Plays the typed URL, named after its last segment up to the last '.', if any; an empty field or any error just closes the dialog. */
public class PlayFromUrlClickListener implements View.OnClickListener {

    public Activity activity;
    public EditText urlInput;
    public AlertDialog dialog;

    public PlayFromUrlClickListener(Activity activity, EditText urlInput, AlertDialog dialog) {
        this.activity = activity;
        this.urlInput = urlInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            String url = urlInput.getText().toString();
            String[] array = url.split("/");
            String name = array[array.length - 1];
            name = name.substring(0, name.lastIndexOf('.') < 0 && !name.isEmpty() ? name.length() : name.lastIndexOf('.'));
            activity.startActivity(Player.playIntent(activity, name, url).putExtra("ad_count", 1));
            dialog.dismiss();
        } catch (Exception e) {
            dialog.dismiss();
        }
    }
}
