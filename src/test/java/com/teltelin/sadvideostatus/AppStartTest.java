/*
 * Builds MainActivity once so that the application object starts, then checks what AppController
 * prepared: prefs, CommonUtils.token, a working CryptoManager, the VideoFavoritesDb singleton, the
 * ExoVideoPlayer engine, the default Calligraphy font and Firebase.
 */
package com.teltelin.sadvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.jzvd.JZMediaManager;

import com.google.firebase.FirebaseApp;
import com.teltelin.sadvideostatus.activity.MainActivity;
import com.teltelin.sadvideostatus.adapter.VideoFavoritesDb;
import com.teltelin.sadvideostatus.utility.AppController;
import com.teltelin.sadvideostatus.utility.CommonUtils;
import com.teltelin.sadvideostatus.utility.CryptoManager;
import com.teltelin.sadvideostatus.utility.PrefsManager;
import com.teltelin.sadvideostatus.views.video.ExoVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@RunWith(AppRunner.class)
public class AppStartTest {
    @Test
    public void appControllerSetsUpPrefsKeyTokenDatabaseAndPlayer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertNotNull(PrefsManager.getInstance());
        // The token is the value AppController.getCode returns, and it must not be empty.
        assertEquals(AppController.getCode(), CommonUtils.token);
        assertFalse(CommonUtils.token.isEmpty());
        // Round trip: encrypting then decrypting the same text must give it back unchanged.
        String secret = CryptoManager.getInstance().encrypt("secret");
        assertFalse(secret.isEmpty());
        assertEquals("secret", CryptoManager.getInstance().decrypt(secret));
        // The singleton field is private, so reflection reads the static instance field to see
        // that it was created.
        Field database = VideoFavoritesDb.class.getDeclaredField("instance");
        database.setAccessible(true);
        assertNotNull(database.get(null));
        assertTrue(JZMediaManager.instance().jzMediaInterface instanceof ExoVideoPlayer);
        assertEquals("fonts/nova.ttf", CalligraphyConfig.get().getFontPath());
        // The API key comes from the test build's Firebase configuration.
        assertEquals("local-api-key", FirebaseApp.getInstance().getOptions().getApiKey());
    }
}
