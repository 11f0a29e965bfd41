package com.eldatra.statussaver.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.eldatra.statussaver.R;
import com.eldatra.statussaver.app.d.StoragePaths;

/**
 * Plays the video at vidUrl. Opened from the New page ("referer" NEW) it offers Save, which copies
 * the video into SAVED_VIDEO_DIR.
 */
public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        String vidUrl = getIntent().getStringExtra("vidUrl");
        VideoView videoView = findViewById(R.id.video);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(vidUrl);
        videoView.start();
        ImageActivity.offerSave(this, vidUrl, StoragePaths.SAVED_VIDEO_DIR);
    }
}
