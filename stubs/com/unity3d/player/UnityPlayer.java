// Stand-in for the Unity engine's player view, which is not rebuilt here: a plain FrameLayout
// that the plugin can add views to, and a UnitySendMessage that logs under one tag what the
// plugin sends to the game, so that a run and a test can see it.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnitySendMessage", gameObject + "." + methodName + " " + message);
    }
}
