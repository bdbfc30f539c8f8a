package com.teltelin.sadvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.teltelin.sadvideostatus.activity.MainActivity;
import com.teltelin.sadvideostatus.utility.AppController;
import com.teltelin.sadvideostatus.utility.CommonUtils;
import com.teltelin.sadvideostatus.utility.CryptoManager;
import com.teltelin.sadvideostatus.utility.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class AppStartTest {
    @Test
    public void appControllerSetsUpPrefsKeyTokenAndDatabase() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertNotNull(PrefsManager.getInstance());
        assertEquals(AppController.getCode(), CommonUtils.token);
        String secret = CryptoManager.getInstance().encrypt("secret");
        assertTrue(!secret.isEmpty());
        assertEquals("secret", CryptoManager.getInstance().decrypt(secret));
    }
}
