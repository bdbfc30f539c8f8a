package com.teltelin.sadvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.Backend;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test helpers: run the main looper, follow the intents the app starts, find views by their text.
 */
public final class Screens {
    private Screens() {
    }

    private static Backend backend;

    /**
     * The backend stand-in, started once for the test JVM, its data read afresh for each caller.
     */
    public static Backend backend() {
        try {
            if (backend == null) {
                backend = new Backend(new File("stubs/backend")).start();
            } else {
                backend.load();
            }
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock 20 ms a turn (so that frames are drawn), until the condition
     * holds, for answers that come from other threads.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idleFor(20);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the activity that `from` started last, as Android would.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * The view of the page (fragment) of the given type that the activity holds.
     */
    public static View page(AppCompatActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The list's rows as the user sees them: a video row by its title, else ADS, END, ERROR or
     * LOADING.
     */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.tv_video_title);
            if (title != null) {
                rows.add(title.getText().toString());
            } else {
                rows.add(new String[]{"?", "LOADING", "ERROR", "END", "ADS"}[adapter.getItemViewType(i)]);
            }
        }
        return rows;
    }

    /**
     * Scrolls the paged list down, page after page, until its END row shows.
     */
    public static void scrollToEnd(RecyclerView list) {
        for (int turn = 0; turn < 10 && !rows(list).contains("END"); turn++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idleFor(1200);
            await(() -> !rows(list).contains("LOADING"));
        }
    }

    /**
     * The first view, depth first from root, that matches.
     */
    public static View find(View root, Predicate<View> matches) {
        if (matches.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View withText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertNotNull("no view shows " + text, view);
        return view;
    }
}
