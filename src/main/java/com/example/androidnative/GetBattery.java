/*
 * Static helpers that the Unity side calls through UnityPlayer.currentActivity: a one-off battery
 * level read, a level cache that YCSdk's battery receiver fills and GetBatteryPct returns, a timed
 * self-restart and an APK install prompt.
 */
package com.example.androidnative;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class GetBattery {

    //MethodName:获取电量信息
    public static int BatteryLevel() {  //获取电池电量
        int level = -1;
        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext(); // 上下文
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver registers nothing; the call just returns the sticky battery
            // broadcast, so this is a single snapshot.
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            // 当前剩余电量
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        } catch (Exception ex) {
        }

        // Stays -1 when any step throws, such as a missing current activity, or when the extra is
        // absent; the level is raw, not divided by EXTRA_SCALE.
        return level;
    }

    /**
     * Zero until YCSdk's receiver handles its first battery broadcast.
     */
    public static int m_BatteryLevel = 0;

    public static int GetBatteryPct() {
        return m_BatteryLevel;
    }

    public static int DoRestart(int iTime) {//app自带重启
        try {
            // Negative delays become 200 ms; zero is kept and fires at once.
            if (iTime < 0) {
                iTime = 200;
            }

            Activity activity = UnityPlayer.currentActivity;
            PendingIntent restartIntent = PendingIntent.getActivity(activity, 0, activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // The alarm must be set before the process is killed, since the system keeps it and
            // relaunches the app; for example, iTime 500 fires 500 ms after now.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + iTime, restartIntent);
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception ex) {
        }

        return 0;
    }

    public int GetTestInt() {
        return 11111;
    }

    public static int Add(int i, int j) {
        return i + j;
    }

    public static void InstallApk(File apkFile) {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(apkFile);
        } else {
            uri = FileProvider.getUriForFile(context, "net.csdn.blog.ruancoder.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
