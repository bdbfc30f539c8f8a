package com.teltelin.sadvideostatus.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.teltelin.sadvideostatus.R;

public class VideoScreen extends AppCompatActivity {
    public static boolean canSaveFavorite = true;

    public interface PlayerListener {
        void onVideoStarted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_screen);
    }
}
