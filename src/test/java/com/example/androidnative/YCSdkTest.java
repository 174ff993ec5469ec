package com.example.androidnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YCSdkTest {

    /** Starts the app as the launcher does and follows MainPermissionActivity on to YCSdk. */
    static ActivityController<YCSdk> launch() {
        // Returns the controller rather than the activity so callers can drive the lifecycle
        // themselves; if MainPermissionActivity starts nothing during setup, next is null and the
        // check below throws.
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainPermissionActivity main = Robolectric.buildActivity(MainPermissionActivity.class, launcher).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(YCSdk.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(YCSdk.class, next).setup();
    }

    static List<String> logs(String tag) {
        // Only message text is kept, in the order logged, so tests compare exact lists of lines.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** What reached Unity through the stand-in. */
    static List<String> unity() {
        // Each entry has the stub's form "GameObject.method message", e.g. "Main.OnBatteryChanged
        // 315|42|2".
        return logs("UnitySendMessage");
    }

    @Test
    public void launchShowsSplashOverUnityUntilHidden() {
        YCSdk sdk = launch().get();
        assertSame(sdk, UnityPlayer.currentActivity);
        // The content view's first child is the UnityPlayer that UnityPlayerActivity sets, and the
        // splash is expected as its first child.
        ViewGroup unity = (ViewGroup) ((ViewGroup) sdk.findViewById(android.R.id.content)).getChildAt(0);
        ImageView splash = (ImageView) unity.getChildAt(0);
        assertNotNull(splash.getBackground());

        sdk.HideSplash();
        // Removing the splash is expected to go through the main looper, so the posted work is run
        // before the child count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, unity.getChildCount());
    }

    @Test
    public void batteryBroadcastReachesUnityAndGetBattery() {
        YCSdk sdk = launch().get();
        // Before any battery broadcast the level is expected to be -1.
        assertEquals(-1, GetBattery.BatteryLevel());

        // The three extras are expected to reach Unity joined by '|' in the order temperature,
        // level, health, and the level 42 then backs both getters, with no EXTRA_SCALE in the
        // intent.
        sdk.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_HEALTH, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Main.OnBatteryChanged 315|42|2"), unity());
        assertEquals(42, GetBattery.BatteryLevel());
        assertEquals(42, GetBattery.GetBatteryPct());
    }

    @Test
    public void restartApplicationRelaunchesThisAppAndExits() {
        YCSdk sdk = launch().get();
        // System.exit would end the test JVM: trap it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            YCSdk.restartApplication(sdk);
            // The fail's AssertionError is not a SecurityException, so it is not caught here and
            // the test fails if the exit is never reached.
            fail("System.exit was not reached");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // The relaunch intent is still recorded although the exit was stopped; the flags are
        // masked so that any extra flags may also be set.
        Intent restart = shadowOf(sdk).getNextStartedActivity();
        assertEquals(MainPermissionActivity.class.getName(), restart.getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, restart.getFlags() & task);
    }

    @Test
    public void doRestartAppSchedulesRelaunchAndFinishes() {
        YCSdk sdk = launch().get();
        // Only the alarm's target and the finishing state are checked, not the trigger time for
        // the 1000 argument.
        sdk.DoRestartApp(1000);
        ScheduledAlarm alarm = shadowOf(sdk.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainPermissionActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void destroyUnregistersBatteryReceiverAndTellsUnity() {
        // After a full pause, stop and destroy, exactly one quit message must reach Unity, and no
        // receiver for battery changes may remain on the application.
        launch().pause().stop().destroy();
        assertEquals(List.of("Main.OnAppQuit 1"), unity());
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(battery).isEmpty());
    }

    @Test
    public void gameCallRunsTheHandlerItsFuncNameNames() {
        YCSdk sdk = launch().get();
        // The three setters supply the ids that the later GameEyouServiceInfo call logs; the
        // expected text is compared exactly, including its non-ASCII plus sign.
        sdk.GameCall("{\"func_name\":\"GameReportUser\",\"actionType\":1,\"uid\":\"u7\",\"name\":\"Ann\"}");
        sdk.SetWroldID("w1");
        sdk.SetCharGUID("c2");
        sdk.SetSdkUID("s3");
        sdk.GameCall("{\"func_name\":\"GameEyouServiceInfo\"}");
        assertEquals(List.of("Ann u7"), logs("GameReportUser"));
        assertEquals(List.of("Serverid :w1＋ Roleid :c2 Sdkuid :s3"), logs("GameEyouServiceInfo1"));
    }

    @Test
    public void gameCallLogsAndSkipsWhatItCannotRun() {
        YCSdk sdk = launch().get();
        // Input that is not JSON, JSON without func_name, and GamePay without serverid must each
        // log one error under GameCallInto, and the GamePay handler must log nothing.
        sdk.GameCall("not json");
        sdk.GameCall("{\"uid\":\"u7\"}");
        sdk.GameCall("{\"func_name\":\"GamePay\",\"uid\":\"u7\",\"name\":\"Ann\",\"productId\":3,\"amount\":\"4.99\"}");
        List<String> errors = logs("GameCallInto");
        assertEquals(3, errors.size());
        assertTrue(errors.get(2).contains("serverid"));
        assertTrue(logs("GamePay").isEmpty());

        sdk.GameCall("{\"func_name\":\"LoadRewardVideoAD\",\"uid\":\"u7\",\"video_id\":\"abc\",\"param1\":\"p\",\"ctext\":\"c\"}");
        // With these string fields the handler is expected to catch a NumberFormatException and
        // log it under its own tag.
        assertTrue(logs("LoadRewardVideoAD").get(0).startsWith(NumberFormatException.class.getName()));
    }

    @Test
    public void deviceUniqueIdIsAndroidId() {
        YCSdk sdk = launch().get();
        // GetDeviceUniqueID is expected to return whatever ANDROID_ID holds in secure settings.
        Settings.Secure.putString(sdk.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", sdk.GetDeviceUniqueID());
    }

    @Test
    public void onInstallAppOpensInstallerOnlyOnAnExistingApk() throws Exception {
        YCSdk sdk = launch().get();
        File apk = new File(sdk.getExternalFilesDir(null), "game.apk");
        assertTrue(apk.createNewFile());

        // The name is taken relative to the external files folder, and this intent uses the app's
        // own provider authority, unlike GetBattery's.
        sdk.OnInstallApp("game.apk");
        GetBatteryTest.assertInstaller(shadowOf(sdk).getNextStartedActivity(), "com.example.androidnative.fileProvider", apk);
        YCSdk.installApp(sdk, new File(apk.getParentFile(), "missing.apk"));
        // getNextStartedActivity removed the earlier intent, so null here means the missing file
        // started nothing.
        assertNull(shadowOf(sdk).getNextStartedActivity());
    }

    @Test
    public void onDeleteFileRemovesEmptyDownloadFolder() {
        YCSdk sdk = launch().get();
        // getExternalFilesDir creates the folder, so it exists and is empty before OnDeleteFile
        // runs.
        File download = sdk.getExternalFilesDir("Download/downapp");
        assertTrue(download.isDirectory());
        sdk.OnDeleteFile();
        assertFalse(download.exists());
    }
}
