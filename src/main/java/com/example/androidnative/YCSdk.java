/*
 * Unity activity that bridges game calls to Android: Unity invokes its public methods by name,
 * mostly through GameCall, which reads a JSON string's func_name and routes it to a handler run on
 * the UI thread. onCreate records the instance in mActivity, lays a splash ImageView over the
 * Unity view until HideSplash removes it, and registers a battery receiver that caches the level
 * in GetBattery and forwards readings to the Unity object Main. onDestroy unregisters that
 * receiver and tells Unity the app is quitting; other methods delete or install downloaded APKs
 * and restart the app.
 */
package com.example.androidnative;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

import org.json.JSONObject;

public class YCSdk extends UnityPlayerActivity {
	/**
	 * Set in onCreate; GetDeviceUniqueID reads it, so calling that before onCreate throws
	 * NullPointerException.
	 */
	public static  Activity mActivity;
	/**
	 * Filled by SetWroldID, SetCharGUID and SetSdkUID; GameEyouServiceInfo logs all three.
	 */
	private String Serverid = "";
	private String Roleid = "";
	private String Sdkuid = "";
	private static boolean islogined = false;
	private static boolean mIsLogined = false;

	/**
	 * Starts at 0, so the first isValidHits call passes.
	 */
	protected long lastClickTime;
	static private ImageView bgView;
	private static final String TAG = "YCSdk";
	public void SetWroldID(String worldID) {
		Serverid = worldID;
	}
	public void SetCharGUID(String charGUID) {
		Roleid = charGUID;
	}
	public void SetSdkUID(String sdkUID) {
		Sdkuid = sdkUID;
	}

	public String GetSdkUID() {
		return Sdkuid;
	}

	//MethodName 获取设备 Android ID
	public String GetDeviceUniqueID() {
		String android_id="";
			// Settings.Secure.getString may return null when the setting is absent, and that null
			// is what gets returned.
			android_id = Settings.Secure.getString(YCSdk.mActivity.getContentResolver(),Settings.Secure.ANDROID_ID);
			Log.i("GetDeviceUniqueID",  "GetDeviceUniqueID:"+android_id );
		return android_id;
	}

	/**
	 * Expects JSON such as {"func_name":"GamePay",...}; the compared names are distinct, so at
	 * most one handler runs per call, and a malformed string or a missing key read here is logged
	 * and stops the dispatch.
	 */
	public void GameCall(String jsonObj_str) {
		Log.i("GameCall", "GameCall:"+jsonObj_str);
		try {
			JSONObject jsonobj = new JSONObject(jsonObj_str);
			String func_name = jsonobj.getString("func_name");
			if (func_name.equals("GameLogin")) {
				// True whenever a "flag" key exists, whatever its value; it is only logged.
				Boolean autoLoginFlag = jsonobj.has("flag");
				Log.i("GameCall", "GameLogin:"+autoLoginFlag+"");
				Log.i("GameCall", "GameLogin:"+"mIsLogined "+ mIsLogined+"");
				GameLogin();
			}

			if (func_name.equals("GameLogout")) {
				GameLogout();
			}

			if (func_name.equals("GameLogoutOnly")) {
				GameLogoutOnly();
			}

			if (func_name.equals("GamePay")) {
				// Throws JSONException when "serverid" is missing, so GamePay runs only for
				// requests that carry it.
				jsonobj.getString("serverid");
				GamePay(jsonObj_str);
			}

			if (func_name.equals("GameFreePurchase")) {

				// All five keys are required; one missing aborts before the handler runs.
				GameFreePurchase(jsonobj.getString("product"), jsonobj.getString("amount"), jsonobj.getString("google_sku"),
                        jsonobj.getString("cp_order_id"), jsonobj.getString("ctext"));
			}
			if (func_name.equals("MorePay")) {
				String ctext = jsonobj.getString("ctext");
				MorePay(ctext);
			}

			if (func_name.equals("GameInit")) {
                GameInit();
			}

			if (func_name.equals("GameSetAutoLoginStauts")) {
			    // Always passes true; the request JSON carries no setting here.
			    GameSetAutoLoginStauts(true);
			}

			if (func_name.equals("GameGoGooglePlay")) {
			    GameGoGooglePlay();
			}

			if (func_name.equals("GameOpenCustomerService")) {
			    GameOpenCustomerService();
			}

			// This chain is tested after, and independently of, the single ifs above.
			if (func_name.equals("GameStartForGift")) {
			    GameStartForGift();
			}else if (func_name.equals("GameIsTWDCurrency")) {
			    GameIsTWDCurrency();
			}
			else if (func_name.equals("GameEyouServiceInfo")) {
		        GameEyouServiceInfo();
			}else if (func_name.equals("GameReportUser")) {
				GameReportUser(jsonObj_str);
			}else if (func_name.equals("ShowRewardVideoAD")) {
			    ShowRewardVideoAD(jsonObj_str);
			}else if (func_name.equals("LoadRewardVideoAD")) {
			    LoadRewardVideoAD(jsonObj_str);
			}
		}catch (Exception ex){
			Log.e("GameCallInto",ex.toString());
		}
	}

	/**
	 * Returns 0 whether or not the JSON parses and has func_name.
	 */
	public int CallIntFunc(String jsonObj_str) {
		int flag = 0;
		try {
			JSONObject jsonobj = new JSONObject(jsonObj_str);
			jsonobj.getString("func_name");
		}
		catch (Exception err) {
			flag = 0;
		}

		return flag;
	}

	/**
	 * Returns false in every case; parsing only checks the input.
	 */
	public Boolean CallBoolFunc(String jsonObj_str) {
		boolean flag = false;
		try {
			JSONObject jsonobj = new JSONObject(jsonObj_str);
			jsonobj.getString("func_name");
		}
		catch (Exception err) {
		}

		return flag;
	}

	public String CallStringFunc(String jsonObj_str) {
		String flag = "";

		try {
			new JSONObject(jsonObj_str);
		}
		catch (Exception err) {

		}

		return flag;
	}

	public void GameLogin() {
		Log.i("GameCall", "GameLogin:"+islogined+"");
		// runOnUiThread runs the body at once when already on the UI thread, otherwise posts it
		// there.
		runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	}

	public void GameLogout() {
		Log.i("GameCall", "GameLogout:"+mIsLogined+"");
		runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	}

	public void GameLogoutOnly() {
		Log.i("GameCall", "GameLogoutOnly:"+mIsLogined+"");
		runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	}

	public void GameInit() {//初始化SDK
	}

	public void GameIsTWDCurrency() {	//是否支持台湾币支付
	}

    public void GameSetAutoLoginStauts(boolean isOn){
        Log.i("GameSetAutoLoginStauts", "GameSetAutoLoginStauts");
		runOnUiThread(new Runnable() {
			public void run() {
				Context mContext = UnityPlayer.currentActivity;

			}
		});
    }


	public void MorePay(String ctext) {
		runOnUiThread(new Runnable() {
			public void run() {

				Context mContext = UnityPlayer.currentActivity;

			}
		});
	}

	//MethodName 充值
	public void GamePay(final String jsonObj_str) {
		// Parsing happens inside the posted runnable, so errors are logged there and never reach
		// the caller. It requires uid, name, an int productId and numeric amount text: "4.99"
		// gives price 4.99, while "abc" throws NumberFormatException and is logged.
		runOnUiThread(new Runnable() {
			public void run() {
				try{
					String userName;
                    JSONObject jsonobj = new JSONObject(jsonObj_str);
                    String uid = jsonobj.getString("uid");
                    String name = jsonobj.getString("name");
                    if (name != null && !name.isEmpty()) {
                        userName = name;
                    }
                    else{
                        userName = "";
                    }

                    int id = jsonobj.getInt("productId");
                    String amount = jsonobj.getString("amount");
                    double price = Double.parseDouble(amount);
                    Log.i("GamePay","GamePay");
				}catch (Exception err){
                    Log.e("AGameOutInGame",err.toString());
				}
			}
		});
	}

	public void GameFreePurchase(String product, String amount, String googleSku, String cpOrderId, String ctext)
	{
		runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	}

    public void SetAutoLoginStauts() {

	}

	public void GameGoGooglePlay() {
		runOnUiThread(new Runnable() {
			public void run() {
				Context mContext = UnityPlayer.currentActivity;
			}
		});
	}

    public void GameStartForGift() {
		runOnUiThread(new Runnable() {
			public void run() {
				Context mContext = UnityPlayer.currentActivity;
			}
		});
	}	//礼包码领取


	public void GameEyouServiceInfo() {
		runOnUiThread(new Runnable() {
			public void run() {
				Context mcontext = UnityPlayer.currentActivity;
				Log.i("GameEyouServiceInfo1", "Serverid :" + Serverid +"＋ Roleid :"+Roleid+" Sdkuid :"+Sdkuid);
			}
		});
	}

	public void GameReportUser(final String data) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					String uid;
					String userName;

                    JSONObject jsonobj = new JSONObject(data);
                    // actionType must be an int and uid and name must be present; any failure is
                    // logged at info level.
                    int action_type = jsonobj.getInt("actionType");
                    uid = jsonobj.getString("uid");
                    userName = jsonobj.getString("name");
                    Log.i("GameReportUser",userName +" "+ uid);
                } catch (Exception ex) {
                    Log.i("GameReportUser",ex.toString());
                }



			}
		});

	}

	public void LoadRewardVideoAD(final String data) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject jsonobj = new JSONObject(data);
					jsonobj.getString("uid");
					String videoId = jsonobj.getString("video_id");
					jsonobj.getString("param1");
					jsonobj.getString("ctext");
					// video_id must be integer text: "12" passes, while "v12" throws
					// NumberFormatException and is logged below.
					Integer.parseInt(videoId);
				} catch (Exception ex) {
					Log.i("LoadRewardVideoAD",ex.toString());
				}
			}
		});
	}

	public void ShowRewardVideoAD(String data) {
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	protected boolean isValidHits() {
		// Accepts a hit only if more than 3000 ms have passed since the last accepted one, and
		// only then moves the timestamp: hits at 10000, 12000 and 13001 give true, false, true,
		// because the rejected hit at 12000 does not restart the wait.
		if ((System.currentTimeMillis() - this.lastClickTime) > 3 * 1000) {
			this.lastClickTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates mUnityPlayer, which InitImageView adds the splash to, so it must
        // run first.
        super.onCreate(savedInstanceState);
        mActivity = this;
        InitImageView();
		startBroadCast();
    }

	////////////////////////////////////////////
	// 监听电量广播
	//////////////////////////////////////////
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();

			// Forwards "temperature|level|health", e.g. 305|80|2 from temperature 305, level 80
			// and health 2; a missing level is sent and cached as 0.
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0);
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				GetBattery.m_BatteryLevel = level;
				int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,BatteryManager.BATTERY_HEALTH_UNKNOWN);
				String data = temperature + "|" + level + "|" + health;
				Log.i(TAG,"broadcost EXTRA_TEMPERATURE:" + temperature+" level:"+level+" health:"+health);
				//MethodName 发送给unity
				UnityPlayer.UnitySendMessage("Main","OnBatteryChanged", data);
			}
		}
	};

	private void startBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);

		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
		// registering, not only on the next change.
		registerReceiver(mBroadcastReceiver, filter);
	}

	private void stopBroadCast() {
		// Paired with the registration in onCreate; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mBroadcastReceiver);
	}

    @Override
    protected void onDestroy() {
		Log.i(TAG, "onDestroy");
        stopBroadCast();
		// Sent before super.onDestroy destroys the Unity player, which would drop it.
		UnityPlayer.UnitySendMessage("Main","OnAppQuit","1");
        super.onDestroy();


    }

    @Override
    protected void onStop() {
		Log.i(TAG, "onStop");
        super.onStop();

    }

    @Override
    protected void onRestart() {
		Log.i(TAG, "onRestart");
        super.onRestart();

    }

    @Override
    protected void onResume() {
		Log.i(TAG, "onResume");
        super.onResume();

    }

    @Override
    protected void onStart() {
		Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onPause() {
		Log.i(TAG, "onPause");
        super.onPause();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "onWindowFocusChanged "+hasFocus);
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    void InitImageView()
    {
        // bgView is static, so HideSplash on any instance removes the view added here.
        bgView = new ImageView(this);
        bgView.setBackgroundColor(Color.rgb(235, 235, 235));
        // getIdentifier returns 0 when no drawable named splash exists.
        int id = getResources().getIdentifier("splash", "drawable", getPackageName());
        if (bgView != null) {
            // This background replaces the grey color set above; with id 0 the background is
            // cleared instead.
            bgView.setBackgroundResource(id);
            bgView.setScaleType(ImageView.ScaleType.CENTER);
            // addView appends the splash as the last child, so it is drawn above the Unity view.
            mUnityPlayer.addView(bgView);
        }
    }

    public void HideSplash() {


		// Views may only change on the UI thread; clearing bgView makes later calls do nothing.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (bgView != null) {
                    mUnityPlayer.removeView(bgView);

                }
                bgView=null;
            }
        });
    }

    public void InitSdk() {
    }

	public String getGameID() {
		return "1";
	}
	public String GetGameChannel() { //获取渠道号
		return "";
	}

	public void GameOpenCustomerService() {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }});
	}

	public void Login() {
	}

	public void GetSmsCode(String phone) {
	}

	public void VeritySmsCode(String phone,String code,String password) {
	}

	/**
	 * GetBattery.DoRestart turns a negative delay into 200 ms and kills this process.
	 */
	public void DoRestartApp(int iTime) {
		Log.d("Unity", "========restart "+iTime);
		GetBattery.DoRestart(iTime);
	}

	public static void restartApplication(Activity context){
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		// makeRestartActivityTask clears the task and relaunches the launch activity; System.exit
		// then ends this process.
		Intent mainIntent = Intent.makeRestartActivityTask(intent.getComponent());
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(mainIntent);
		System.exit(0);
	}

	public void OnDeleteFile(){
		// getExternalFilesDir returns a directory, or null without shared storage. File.delete
		// removes a directory only when it is empty, so the downloaded files go first.
		File apkFile=getExternalFilesDir("Download/downapp");
		if(apkFile!=null && apkFile.exists()) {
			// listFiles returns null on an I/O error or when the path is not a directory.
			File[] files = apkFile.listFiles();
			if (files != null)
				for (File file : files)
					file.delete();
			apkFile.delete();
		}
	}

	//更新版本安装
	public void OnInstallApp(String APK_name){
		Log.i("OnInstallApp11",APK_name);
		// Resolves APK_name inside the app-specific external files directory; the result is null
		// when shared storage is unavailable, and then nothing is installed.
		File apkFile=getExternalFilesDir(APK_name);
		Log.i("OnInstallApp",(apkFile!=null)+" "+APK_name);
		if(apkFile!=null)
			installApp(this,apkFile);
	}
	public static  void installApp(Context context, File apkFile) {
		// A null or missing file returns silently, with no prompt.
		if (apkFile == null) {
			return;
		}
		if (!apkFile.exists()) {
			return;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// setFlags replaces all flags, so each branch ends with exactly one: the read grant
			// from API 24, and NEW_TASK below it.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The authority is the package name plus ".fileProvider", e.g.
			// com.example.androidnative.fileProvider; getUriForFile throws
			// IllegalArgumentException if no provider with that authority covers the file.
			uri = FileProvider.getUriForFile(context, context.getPackageName()+".fileProvider", apkFile);
		} else {
			uri = Uri.fromFile(apkFile);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private void exit() {
	}

	public void QuestTrackBegin(String QQuestID) {

	}

	public void QuestTrackEnd(String QQuestID) {

	}

	public  void QuestTrackFail(String RaidSucess, String QQuestID) {

	}

	public void SdkPay(String name, String type, String pid, String label, String des) {

	}

	public void OnDismiss() {
	}

	public void InitUserTrack(String user,String totalrank, long level) {

	}

	public void InitEyouServiceInfo()
	{

	}

	public void GameShare(String data) {

	}

}
