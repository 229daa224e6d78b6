/*
 * phone prepares the application, media writes files, and idle advances the main-looper clock.
 * nextStarted pops the next recorded launch, so two calls return successive intents and then null.
 * open builds the activity an explicit intent names.
 */
package com.galrito.fullhdvideoplayerallformats;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.stubs.media.MediaProviderStub;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: a phone with storage granted and the media provider stand-in. */
public final class TestSupport {

    /**
     * Registers MediaProviderStub under the "media" authority on every call and grants both
     * storage permissions.
     */
    public static Application phone() {
        Robolectric.setupContentProvider(MediaProviderStub.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** Writes a file of the given size under external storage, e.g. "Movies/a.mp4". */
    public static File media(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Advances the clock and runs every task due in that span, so delayed posts fire.
     */
    public static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // An implicit intent has no component and throws here. The cast to T is unchecked.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }
}
