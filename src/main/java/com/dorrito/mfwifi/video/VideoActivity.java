/*
 * Hosts the video screen and passes a pushed video id from the launch intent into a
 * VideoPlayFragment for the recommend channel. start writes the id under push_video_id and
 * onCreate reads it back with a default of 0, so a launch without the extra loads the normal
 * channel list.
 */
package com.dorrito.mfwifi.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.constant.AppConstants;

/**
 * 视频页
 */
public class VideoActivity extends AppCompatActivity {

    /**
     * pushVideoId 大于 0 时先展示该推送视频
     */
    public static void start(Context context, int pushVideoId) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("push_video_id", pushVideoId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the existing one, so no second fragment is built and no extra load starts.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_video,
                    VideoPlayFragment.newInstance(AppConstants.recommend, getIntent().getIntExtra("push_video_id", 0))).commit();
        }
    }
}
