/*
 * Robolectric run that starts the app at its splash on a 360x640dp xhdpi phone, follows the
 * activity the splash launches, and draws that activity's window into a PNG under target/screens.
 */
package com.galrito.fullhdvideoplayerallformats;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galrito.fullhdvideoplayerallformats.activity.PlayerSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start command (see README): launches the app from its splash as a phone would and shows the screen in front. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSupport.phone();
        Robolectric.buildActivity(PlayerSplashActivity.class).setup();
        // Two rounds of idling give the splash time to start its next screen;
        // TestSupport.nextStarted then hands that intent to TestSupport.open.
        TestSupport.idle(2);
        Activity front = TestSupport.open(TestSupport.nextStarted());
        TestSupport.idle(1);
        System.out.println("In front: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the capture matches the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/screens/start.png");
    }
}
