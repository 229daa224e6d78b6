/*
 * Single shared helper that shows a long Snackbar on a given view; its one instance is created
 * when the class loads, and every caller gets the same object.
 */
package app.utils.ui.messages;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class MessageHelper {

    private static final MessageHelper INSTANCE = new MessageHelper();

    public static MessageHelper getInstance() {
        return INSTANCE;
    }

    // Some callers run on background threads, so the Snackbar is posted to the UI thread.
    public void showMessage(Activity activity, final String message, final View view) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
