/*
 * Shows a centred, cancelable dialog listing a file's name, location and size, with the name minus
 * its extension as the title. The constructor calls show() itself, which runs onCreate to build
 * the views from fileProperties. The OK button closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galrito.fullhdvideoplayerallformats.R;

import app.model.FileProperties;

public class PropertiesDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    public FileProperties fileProperties;

    public PropertiesDialog(Activity activity, FileProperties fileProperties) {
        super(activity);
        this.activity = activity;
        this.fileProperties = fileProperties;
        // Showing the dialog runs onCreate, which reads fileProperties, so both fields must be
        // assigned before this call.
        show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.media_file_properties_dialog);
        findViewById(R.id.ok_button).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.dialog_title);
        String fileName = fileProperties.fileName;
        // Title shows the file name without its extension
        int dotIndex = fileName.lastIndexOf(".");
        // Cuts at the last dot: "clip.final.mp4" gives "clip.final", "clip" stays "clip", and
        // ".hidden" gives an empty title.
        textView.setText(dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName);
        ((TextView) findViewById(R.id.file_name)).setText(fileProperties.fileName);
        ((TextView) findViewById(R.id.file_location)).setText(fileProperties.location);
        ((TextView) findViewById(R.id.file_size)).setText(fileProperties.size);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog is 92% of the screen width, using integer math: a 1080 px screen gives 1080 -
        // 8640/100 = 1080 - 86 = 994 px.
        attributes.width = this.activity.getResources().getDisplayMetrics().widthPixels - ((this.activity.getResources().getDisplayMetrics().widthPixels * 8) / 100);
        window.setAttributes(attributes);
        // Lets the back key close the dialog as well as the OK button.
        setCancelable(true);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
