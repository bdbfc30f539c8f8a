package com.teltelin.sadvideostatus.views.video;

import cn.jzvd.JZVideoPlayerStandard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.activity.VideoScreen;

public class CustomPlayer extends JZVideoPlayerStandard {

    public CustomPlayer(Context context) {
        super(context);
    }

    public CustomPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    View extraView;
    LinearLayout socialLayout;
    public ImageView facebookIcon;
    public ImageView whatsappIcon, instagramIcon;
    private VideoScreen.PlayerListener listener;

    public void setListener(VideoScreen.PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Views are looked up only here, after super.init; onAutoCompletion() and startVideo() use extraView and
     * socialLayout with no null check, so they must not run before this.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        Log.e("JiaoZiVideoPlayer", "init: ");
        extraView = findViewById(R.id.extraview);
        socialLayout = findViewById(R.id.ll_social);
        facebookIcon = findViewById(R.id.iv_facebook);
        whatsappIcon = findViewById(R.id.iv_whatsapp);
        instagramIcon = findViewById(R.id.iv_instagram);
    }

    @Override
    public void setUp(Object[] uriData, int currentScreen, int type, Object... objects) {
        super.setUp(uriData, currentScreen, type, objects);
        Log.e("JiaoZiVideoPlayer", "setUp: ");

    }


    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        loadingProgressBar.setVisibility(GONE);
    }


    /**
     * Shows the extra view and social row and hides the retry button, then notifies the listener; with no
     * listener set, the notification is skipped.
     */
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        extraView.setVisibility(VISIBLE);
        socialLayout.setVisibility(VISIBLE);
        mRetryBtn.setVisibility(GONE);
        if (listener != null)
            listener.onVideoCompleted();
    }

    @Override
    public void startVideo() {
        // Hides the same views again after super.startVideo, so they stay visible only between onAutoCompletion()
        // and the next start.
        super.startVideo();

        extraView.setVisibility(GONE);
        socialLayout.setVisibility(GONE);
        mRetryBtn.setVisibility(GONE);
    }
}
