package com.example.androidnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class YCSdkTest {

    /** Starts the app as the launcher does and follows MainPermissionActivity on to YCSdk. */
    static ActivityController<YCSdk> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainPermissionActivity main = Robolectric.buildActivity(MainPermissionActivity.class, launcher).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(YCSdk.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(YCSdk.class, next).setup();
    }

    @Test
    public void launchShowsSplashOverUnityUntilHidden() {
        YCSdk sdk = launch().get();
        assertSame(sdk, UnityPlayer.currentActivity);
        ViewGroup unity = (ViewGroup) ((ViewGroup) sdk.findViewById(android.R.id.content)).getChildAt(0);
        ImageView splash = (ImageView) unity.getChildAt(0);
        assertNotNull(splash.getBackground());

        sdk.HideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, unity.getChildCount());
    }
}
