/*
 * Tests two static helpers of GetBattery under Robolectric, each starting from YCSdkTest.launch so
 * that YCSdk is running. One test creates an APK in the app's external files and expects an
 * install intent started from the application context. The other reads the clock on both sides of
 * a restart call so it can bound the alarm time without a fake clock.
 */
package com.example.androidnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetBatteryTest {

    /**
     * Shared with YCSdkTest: the intent must VIEW a content URI under the given provider
     * authority, typed as an APK and granting read access; the path is matched only by its "/name"
     * suffix, so the provider's path mapping may differ.
     */
    static void assertInstaller(Intent intent, String authority, File apk) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        assertEquals(authority, intent.getData().getAuthority());
        assertTrue(intent.getData().getPath().endsWith("/" + apk.getName()));
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installApkOpensInstallerFromAppContext() throws Exception {
        YCSdk sdk = YCSdkTest.launch().get();
        File apk = new File(sdk.getExternalFilesDir(null), "update.apk");
        // The file must exist before the call, since the test creates it here and the helper is
        // handed that same File.
        assertTrue(apk.createNewFile());

        GetBattery.InstallApk(apk);
        // The intent is looked for on the application's shadow, not the activity's, so it must be
        // started from the application context.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertInstaller(install, "net.csdn.blog.ruancoder.fileprovider", apk);
    }

    @Test
    public void doRestartTurnsNegativeDelayInto200Ms() {
        YCSdk sdk = YCSdkTest.launch().get();
        long before = System.currentTimeMillis();
        GetBattery.DoRestart(-1);
        long after = System.currentTimeMillis();
        long at = shadowOf(sdk.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime;
        // The alarm must fall 200 ms after a moment inside the call, e.g. before 1000 and after
        // 1003 allow only 1200 to 1203, so the negative delay is expected to become 200 ms.
        assertTrue(at >= before + 200 && at <= after + 200);
    }
}
