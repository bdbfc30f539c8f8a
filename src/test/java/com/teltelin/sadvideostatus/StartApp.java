package com.teltelin.sadvideostatus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltelin.sadvideostatus.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start command (README), not part of the test run: it starts the backend stand-in; then
 * Robolectric, as the host, creates the application and the launcher activity from the manifest,
 * and this prints what the main screen shows.
 */
@RunWith(AppRunner.class)
public class StartApp {

    @Test
    public void start() {
        Screens.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.tv_video_title);
        RecyclerView apps = main.findViewById(R.id.ads);
        Screens.await(() -> title.getText().length() > 0 && apps.getChildCount() > 0);
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
