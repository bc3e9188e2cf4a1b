package com.jit.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.artifex.mupdfdemo.R;

/**
 * Plays the extra "path" (a file path or a URL); a MediaController gives play, pause and seeking.
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        VideoView videoView = findViewById(R.id.videoview);
        MediaController controller = new MediaController(this);
        // Anchored to the video so the controls appear over it.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        // VideoView remembers a start before preparation and plays once prepared.
        videoView.start();
    }
}
