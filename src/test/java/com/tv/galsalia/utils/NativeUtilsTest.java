/*
 * Checks that NativeUtils is loaded through Robolectric's sandbox class loader and returns its
 * keys from the galsalia.key and galsalia.key.get system properties. It also checks that the three
 * ZFB getters return nothing, and that clearing galsalia.key changes the next get3DESKey result,
 * so the property is read on each call.
 */
package com.tv.galsalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeUtilsTest {

    @Test
    public void loadsInTheSandboxAndAnswersTheConfiguredKeys() {
        assertNotSame(ClassLoader.getSystemClassLoader(), NativeUtils.class.getClassLoader());
        String key = System.getProperty("galsalia.key");
        assertFalse(key.isEmpty());
        assertEquals(key, NativeUtils.get3DESKey());
        assertEquals(System.getProperty("galsalia.key.get"), NativeUtils.get3DESKeyForGet());
        assertEquals("", NativeUtils.getZFBSELLER() + NativeUtils.getZFBPARTNER() + NativeUtils.getZFBRSAPRIVATE());

        System.clearProperty("galsalia.key");
        try {
            assertEquals("", NativeUtils.get3DESKey());
        } finally {
            // Restored in finally so later tests still find the key.
            System.setProperty("galsalia.key", key);
        }
    }
}
