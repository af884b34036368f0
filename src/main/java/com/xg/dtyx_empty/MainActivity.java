/*
 * Unity host activity that, on creation, sets up the SDK manager, platform helper and speech
 * engine, then registers for XG push and sets the default notification icons. Pause, resume and
 * destroy are forwarded to the Platform singleton, and destroy also shuts down the speech engine,
 * each before the Unity player's own handling. restartApplication relaunches the app's launch
 * intent from a worker thread and kills the current process.
 */
package com.xg.dtyx_empty;

import android.content.Intent;
import android.os.Bundle;

import com.sdk.common.PlatformHelper;
import com.sdk.common.SDKManager;
import com.sdk.common.SpeechEngine;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayerActivity;
import com.xg.sdk.Platform;
import com.xg.sdk.utils.CYLog;

public class MainActivity extends UnityPlayerActivity {

	private SDKManager mSDKManager ;


	@Override
	public void onCreate(Bundle savedInstance) {
		// Superclass setup runs before any SDK is initialised with this activity.
		super.onCreate(savedInstance);

		mSDKManager = new SDKManager();
		mSDKManager.init(this);

		PlatformHelper.getInstance().init(this);
		SpeechEngine.getInstance().init(this);


		// Turns on XG push debug mode for this context.
		XGPushConfig.enableDebug(this,true);
		// Registered with the application context rather than the activity; both outcomes are only
		// logged, the token on success and the error code on failure.
		XGPushManager.registerPush(getApplicationContext(),new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				CYLog.getInstance().d("Register XGPush Success! toke" +data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				CYLog.getInstance().d("Register XGPush Failed! err no: " +errCode);
			}
		});

		// Default builder for XG notifications: small icon from appicon, large icon from
		// notification_icon.
		XGBasicPushNotificationBuilder builder = new XGBasicPushNotificationBuilder();
		builder.setIcon(R.drawable.appicon);
		builder.setNotificationLargeIcon(R.drawable.notification_icon);
		XGPushManager.setDefaultNotificationBuilder(this, builder);

	}
	@Override
	public void onDestroy() {
		// Platform teardown runs before the speech engine and the superclass, while this activity
		// is still intact.
		Platform.getInstance().onDetroy(this);

		SpeechEngine.getInstance().onDestroy();

		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Platform is told of the pause before the Unity player pauses.
		Platform.getInstance().onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Platform is told of the resume before the Unity player resumes.
		Platform.getInstance().onResume(this);
		super.onResume();
	}

	//重启游戏
	public void restartApplication ()
	{
		// The worker thread starts the launch intent with CLEAR_TOP, then kills this process,
		// while finish() on the calling thread closes this activity.
		new Thread() {
			public void run() {
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Ending the process after startActivity lets the relaunched game come up in a new
				// process.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}.start();
		finish();
	}


}
