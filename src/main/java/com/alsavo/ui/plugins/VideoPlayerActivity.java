/*
 * Plays the intent's "url" in a full-screen VideoView with playback controls, titled in the
 * inherited action bar.
 */
package com.alsavo.ui.plugins;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alsavo.ui.activity.DDBaseActivity;

/**
 * Plays the extra "url" under the extra "title".
 */
public class VideoPlayerActivity extends DDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(getIntent().getStringExtra("title"));
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        // A missing "url" extra makes Uri.parse throw. start may be called before the video is
        // prepared, and playback begins once it is.
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        setContentView(video);
        video.start();
    }
}
