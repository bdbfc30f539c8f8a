/*
 * Drives MainActivity through Robolectric against the backend that Screens.backend serves: the
 * featured video card, the update and install dialogs driven by the daily record, the promoted
 * apps list, the video request form, the rate, share and feedback intents, and the rating flow on
 * back. start runs the looper once after setup, while startLoaded keeps running it until the
 * featured title arrives from another thread. Tests that change backend fields see the change on
 * the next screen they start, and each backend() call reloads the data from its files.
 */
package com.teltelin.sadvideostatus;

import static com.teltelin.sadvideostatus.Screens.await;
import static com.teltelin.sadvideostatus.Screens.backend;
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
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.teltelin.sadvideostatus.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(AppRunner.class)
public class MainActivityTest {

    /**
     * Setup plus one pass of the main looper; it does not wait for network answers.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts the main screen and waits for the featured video.
     */
    static MainActivity startLoaded() {
        // await turns the looper in 20 ms steps for up to 15 seconds until the title is non-empty.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_video_title);
        await(() -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void showsTheFeaturedVideoAndAsksForAnUpdateOrTheNewApp() {
        Backend backend = backend();
        MainActivity main = startLoaded();
        assertEquals("Broken Heart Status", ((TextView) main.findViewById(R.id.tv_video_title)).getText().toString());
        // The view count is shown with thousands separators and a Views suffix.
        assertEquals("15,200 Views", ((TextView) main.findViewById(R.id.tv_video_views)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_item).getVisibility());
        // The unchanged daily record brings up no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Changes to the returned backend's fields are what the next started screen receives; with
        // views at -1 the screen must still show only digits and commas, without the test fixing
        // which number.
        backend.video("1").views = -1;
        // With big set and version 2, the new screen hides bigbanner and offers an update.
        backend.daily.big = true;
        backend.daily.version = 2;
        MainActivity updated = startLoaded();
        idle();
        String views = ((TextView) updated.findViewById(R.id.tv_video_views)).getText().toString();
        assertTrue(views, views.matches("[0-9,]+ Views"));
        assertEquals(View.VISIBLE, updated.findViewById(R.id.rl_item).getVisibility());
        assertEquals(View.GONE, updated.findViewById(R.id.bigbanner).getVisibility());
        assertEquals("Update available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A package name in the daily record turns the dialog into Install Now!, whose positive
        // button opens that package's store page.
        backend.daily.packageName = "com.example.newapp";
        MainActivity replaced = startLoaded();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Install Now!", shadowOf(install).getTitle().toString());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.example.newapp", shadowOf(replaced).getNextStartedActivity().getDataString());
    }

    @Test
    public void promotesAtMostThreeAppsThatAreNotInstalled() {
        backend();
        // Registering one promoted package as installed through the shadow package manager must
        // drop it from the list.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.quotemaker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        MainActivity main = start();
        RecyclerView apps = main.findViewById(R.id.ads);
        // Waits for both adapter items and laid-out rows, since the titles are read from child
        // views.
        await(() -> apps.getAdapter().getItemCount() > 0 && apps.getChildCount() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.trendMsg).getVisibility());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < apps.getChildCount(); i++) {
            shown.add(((TextView) apps.getChildAt(i).findViewById(R.id.app1Title)).getText().toString());
        }
        // Sorted because the test does not fix the display order.
        Collections.sort(shown);
        assertEquals(Arrays.asList("Love Shayari", "Photo Frames", "Status Saver"), shown);

        View first = apps.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.app1Title)).getText().toString();
        first.performClick();
        String store = shadowOf(main).getNextStartedActivity().getDataString();
        assertEquals("market://details?id=com.example." + name.replace(" ", "").toLowerCase(), store);
    }

    @Test
    public void requestsAVideoOnceTheFormIsFull() {
        Backend backend = backend();
        MainActivity main = start();
        // Submitting the empty form sets an error on both fields instead of sending anything.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.requestvideo));
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please enter Name here.", ((EditText) empty.findViewById(R.id.line1_edit)).getError().toString());
        assertEquals("Please enter Video name here.", ((EditText) empty.findViewById(R.id.line2_edit)).getError().toString());

        // A second dialog, filled in, sends; the toast is awaited because the answer comes from
        // another thread.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.requestvideo));
        AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) full.findViewById(R.id.line1_edit)).setText("Asha");
        ((EditText) full.findViewById(R.id.line2_edit)).setText("Rain songs");
        full.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Request Sent".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one request reaches the backend, carrying the two fields and the category sad.
        assertEquals(1, backend.requests.size());
        assertEquals("Asha", backend.requests.get(0).get("name"));
        assertEquals("Rain songs", backend.requests.get(0).get("video"));
        assertEquals("sad", backend.requests.get(0).get("category"));
    }

    @Test
    public void rateShareAndFeedbackFireTheirIntents() {
        // No backend() here; only the intents the buttons start are checked.
        MainActivity activity = start();
        withText(activity, "Rate Us").performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.teltelin.sadvideostatus", rate.getDataString());

        withText(activity, "Share App").performClick();
        // Share and feedback start a wrapping intent, so the real one is read from its
        // EXTRA_INTENT.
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
        // The first back asks for a rating instead of leaving.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The neutral button shows the thanks view and hides the action bar, and the activity
        // finishes only after the looper clock moves one second.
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
        // The positive button opens the app's own store page.
        rateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.teltelin.sadvideostatus",
                shadowOf(second).getNextStartedActivity().getDataString());

        // After the reset, the latest dialog is null unless back opens a new one.
        ShadowAlertDialog.reset();
        second.onBackPressed();
        // Once rated, back skips the dialog and goes straight to the thanks view.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, second.findViewById(R.id.thanks).getVisibility());
    }
}
