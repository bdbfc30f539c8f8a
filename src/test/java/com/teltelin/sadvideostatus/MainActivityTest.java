package com.teltelin.sadvideostatus;

import static com.teltelin.sadvideostatus.Screens.idle;
import static com.teltelin.sadvideostatus.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.teltelin.sadvideostatus.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void rateShareAndFeedbackFireTheirIntents() {
        MainActivity activity = start();
        withText(activity, "Rate Us").performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.teltelin.sadvideostatus", rate.getDataString());

        withText(activity, "Share App").performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.teltelin.sadvideostatus"));

        RoboMenuItem feedback = new RoboMenuItem(R.id.feedback);
        feedback.setTitle("Feedback");
        activity.onOptionsItemSelected(feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Feedback [Sad Video Status]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backAsksForARatingUntilRatedThenThanksAndFinishes() {
        MainActivity activity = start();
        View thanks = activity.findViewById(R.id.thanks);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(View.VISIBLE, thanks.getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertFalse(activity.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());

        MainActivity second = start();
        second.onBackPressed();
        AlertDialog rateDialog = ShadowAlertDialog.getLatestAlertDialog();
        rateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.teltelin.sadvideostatus",
                shadowOf(second).getNextStartedActivity().getDataString());

        ShadowAlertDialog.reset();
        second.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, second.findViewById(R.id.thanks).getVisibility());
    }
}
