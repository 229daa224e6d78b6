/*
 * A one-shot delay: when its time runs out, it opens VideoPlayerActivity with the stored name,
 * url, image, episode, folder type, file name and IMDb id as extras, then finishes the current
 * activity. As with any CountDownTimer, nothing happens until start() is called, and calling
 * cancel() before the end stops the hand-over.
 */
package app.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;

import com.galrito.fullhdvideoplayerallformats.activity.VideoPlayerActivity;

/** When it finishes, opens the player with the given values and finishes the activity. */
public class AdCountDownTimer extends CountDownTimer {

    public Activity activity;
    public String name, url, image, episodeName, folderType, fileName, imdbId;

    public AdCountDownTimer(Activity activity, long millisInFuture, long interval, String name, String url, String image,
                            String episodeName, String folderType, String fileName, String imdbId) {
        super(millisInFuture, interval);
        this.activity = activity;
        this.name = name;
        this.url = url;
        this.image = image;
        this.episodeName = episodeName;
        this.folderType = folderType;
        this.fileName = fileName;
        this.imdbId = imdbId;
    }

    /**
     * Ticks are ignored; only the end of the countdown matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("Name", name);
        intent.putExtra("Url", url);
        intent.putExtra("imageUrl", image);
        intent.putExtra("episode_name", episodeName);
        intent.putExtra("folder_type", folderType);
        intent.putExtra("file_name", fileName);
        intent.putExtra("imdb_id", imdbId);
        activity.startActivity(intent);
        // Finishing after the player starts keeps back navigation from returning to this screen.
        activity.finish();
    }
}
