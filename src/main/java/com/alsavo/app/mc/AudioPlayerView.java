/*
 * Toggles playback of one audio url from taps on a text label. The first tap creates a MediaPlayer
 * and prepares it asynchronously. Once it is prepared, the listener calls onClick again, which now
 * starts playback, so one tap both loads and plays. Later taps pause or resume, and setAudioFile
 * and destroy release the player so the next tap loads afresh.
 */
package com.alsavo.app.mc;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alsavo.ui.dialog.DDToast;

import java.io.IOException;

/**
 * Plays or pauses an audio url at each tap.
 */
public class AudioPlayerView extends TextView implements View.OnClickListener {

    private String url;
    private MediaPlayer player;
    private boolean prepared;

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("播放语音");
        setOnClickListener(this);
    }

    public void setAudioFile(String url) {
        destroy();
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // No player yet, so this tap loads. A player that exists but is not yet prepared falls
        // through every branch, so taps during loading do nothing.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // With prepared now set and the player not playing, this call reaches the
                    // start branch.
                    onClick(AudioPlayerView.this);
                }
            });
            try {
                player.setDataSource(url);
                player.prepareAsync();
                setText("加载中...");
            } catch (IOException e) {
                // Releasing here leaves player null, so the next tap retries from the start.
                destroy();
                DDToast.showToast(getContext(), "无法播放");
            }
        } else if (prepared && player.isPlaying()) {
            player.pause();
            setText("播放语音");
        } else if (prepared) {
            player.start();
            setText("暂停");
        }
    }

    public void destroy() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }
}
