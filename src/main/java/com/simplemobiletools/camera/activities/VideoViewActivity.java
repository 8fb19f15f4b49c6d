/*
 * Shows a full-screen video whose location arrives as the "uri" string extra of the launching
 * intent. It loads that URI into the layout's VideoView and leaves it paused at the start.
 */
package com.simplemobiletools.camera.activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.simplemobiletools.camera.debug.R;

public class VideoViewActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String videouri = getIntent().getStringExtra("uri");
        // Appending an empty string turns a missing extra into the text "null" before logging.
        Log.d("VIDEO_URI", videouri + "");
        Log.e("bearer", "Videoview");
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(videouri));
        videoView.start();
        // Playback is started, moved to 1 ms and then paused, so the view holds at the opening of
        // the clip instead of playing on.
        videoView.seekTo(1);
        videoView.pause();
    }
}
