package com.ElneZa.MemberSuite.media;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;

/**
 * Plays the video at the "video_url" extra (a news post's attachment) full screen, with the
 * system's play, pause and seek controls. Back closes it.
 */
public class VideoStreamingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_streaming);

        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring to the video view lets the controller place its bar relative to the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        // start() may come before the video is prepared; VideoView holds the request and begins
        // playback once it is.
        videoView.start();
    }
}
