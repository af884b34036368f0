/*
 * Singleton front for one sales-channel implementation: init reads the channel id from a string
 * resource, loads the matching IAnyChannel through ChannelHelper and starts it, and keeps the
 * game's ISDKListener so SdkListenerHelper.callbackResult can deliver results. Most calls, from
 * login and pay to the Activity lifecycle hooks, wrap their Activity and optional Bundle in a
 * fresh ChannelInfo and hand it to that channel. init must run first, since mContext, mResUtils
 * and mChannel are only set there. Two helpers also report total and available device memory as
 * formatted text.
 */
package com.xg.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;

import com.xg.sdk.utils.CYLog;
import com.xg.sdk.utils.ResourceUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class Platform {
	private Context mContext;
	/**
	 * Single shared instance, created on first getInstance call and also reached by
	 * SdkListenerHelper to find the listener.
	 */
	private static Platform instance;
	/**
	 * Channel chosen in init; stays null if ChannelHelper found none, and the null-checked
	 * forwarding methods then do nothing.
	 */
	private IAnyChannel mChannel;
	
	  
	private  CYLog  log= CYLog.getInstance();
	private ResourceUtils mResUtils;

	public ISDKListener getSDKListener(){
		
		return mSdkListener;
	}

	/**
	 * Listener given to init and read by SdkListenerHelper.callbackResult, so results posted
	 * before init are only logged, not delivered.
	 */
	private ISDKListener mSdkListener;

	public static Platform getInstance() {
		if(instance==null){

			instance= new Platform();
		}
		return instance;
	}

/**
 *  初始化
 * @param pfi
 * @param sdkListener
 */
	public void init(PlatformInfo pfi, ISDKListener sdkListener) {
		try {
			mContext = pfi.getContext();
			// Set before the channel's init, so results it posts through callbackResult are delivered.
			mSdkListener = sdkListener;
			mResUtils = ResourceUtils.getInstance(mContext);
			//渠道名字，唯一的标识
			String channelID = getChannelName();
			log.d("Platform.init: Channel Class:"+ channelID);
			mChannel = ChannelHelper.getChannel(mContext, channelID);
			if (mChannel == null) {
				log.e("Platform.init: failed to get Channel Class");
			} else {
				// The channel gets the same PlatformInfo, including the Context taken from it
				// above.
				mChannel.init(pfi);
			}
		} catch (Exception e) {
			log.e(e.getMessage());
			try {
				// Any setup failure is reported as CODE_EXCEPTION, in the same state_code and
				// message JSON shape SdkListenerHelper builds, by calling the passed listener
				// directly rather than through callbackResult, so it arrives on the calling
				// thread.
				JSONObject obj = new JSONObject();
				obj.put("state_code", AnyChannelPrompt.CODE_EXCEPTION);
				obj.put("message", AnyChannelPrompt.getContentByCode(AnyChannelPrompt.CODE_EXCEPTION));
				sdkListener.onFinished(obj.toString());
			} catch (Exception e2) {
				log.e(e2.getMessage());
			}
		}
	}
	/**
	 * 登录
	 * @param activity
	 * @param isAutoLogin
	 */
	public void login(Activity activity, boolean isAutoLogin) {
		try {
			ChannelInfo ci = new ChannelInfo();
			ci.setContext(activity);
			Bundle bundle = new Bundle();
			// The auto-login choice travels to the channel inside the Bundle under the key
			// isAutoLogin.
			bundle.putBoolean("isAutoLogin", isAutoLogin);
			ci.setBundle(bundle);
			mChannel.doLogin(ci);
		} catch (Exception e) {
			log.e(e.getMessage());
		}
	}
	/**
	 * 注销
	 * @param activity
	 * @param bundle
	 */
	public void logout(Activity activity, Bundle bundle) {
		try {
			ChannelInfo ci = new ChannelInfo();
			ci.setContext(activity);
			ci.setBundle(bundle);
			// The null check turns this and the similar calls below into no-ops before init or
			// when no channel was found.
			if (null != mChannel)
				mChannel.doLogout(ci);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 退出
	 * @param activity
	 */
	public void exit(Activity activity) {
		try {
			ChannelInfo ci = new ChannelInfo();
			ci.setContext(activity);
			if (null != mChannel)
				mChannel.doExit(ci);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 支付
	 * @param activity
	 * @param bundle
	 */
	public void pay(Activity activity, Bundle bundle) {
		try {
			ChannelInfo ci = new ChannelInfo();
			ci.setContext(activity);
			ci.setBundle(bundle);
			
			if (null != mChannel)
				mChannel.doPay(ci);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Set user data
	 * 设置userdata
	 * @param activity
	 * @param bundle
	 */
	public void setUserData(Activity activity, Bundle bundle) {
		try {
			ChannelInfo ci = new ChannelInfo();
			ci.setContext(activity);
			ci.setBundle(bundle);
			if (null != mChannel)
				mChannel.doSetUserData(ci);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 开始
	 * @param activity
	 */
	public void onStart(Activity activity) {
		ChannelInfo ci = new ChannelInfo();
		ci.setContext(activity);
		if (mChannel != null)
			mChannel.doStart(ci);
	}
	/**
	 * 再一次开始
	 * @param activity
	 */
	public void onRestart(Activity activity) {
		try {
			ChannelInfo ci = new ChannelInfo();
			ci.setContext(activity);
			if (null != mChannel)
				mChannel.doRestart(ci);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Activity 再一次前端
	 * @param activity
	 */
	public void onResume(Activity activity) {
		try {
			ChannelInfo ci = new ChannelInfo();
			ci.setContext(activity);
			if(mChannel!=null)
			mChannel.doResume(ci);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 进入后台
	 * @param activity
	 */
	public void onPause(Activity activity) {
		try {
			ChannelInfo ci = new ChannelInfo();
			ci.setContext(activity);
			if(mChannel!=null)
			mChannel.doPause(ci);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * End
	 * @param activity
	 */
	public void onStop(Activity activity) {
		try {
			ChannelInfo ci = new ChannelInfo();
			ci.setContext(activity);
			if(mChannel!=null)
			mChannel.doStop(ci);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 毁灭，内存释放
	 * @param activity
	 */
	public void onDetroy(Activity activity) {
		try {
			ChannelInfo ci = new ChannelInfo();
			ci.setContext(activity);
			if(mChannel!=null)
			mChannel.doDestroy(ci);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 接受某些内容
	 * @param activity
	 * @param intent
	 */
	public void onNewIntent(Activity activity, Intent intent) {
		try {
			ChannelInfo ci = new ChannelInfo();
			ci.setContext(activity);
			if(mChannel!=null)
			mChannel.doNewIntent(ci, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * No ChannelInfo is built here because there is no Activity; the raw request and result codes
	 * are forwarded as given, outside any try block.
	 */
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		if(mChannel!=null){
		mChannel.doActivityResult(reqCode, resultCode, data);
		}
	}
	/**
	 * 横竖屏切换
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if(mChannel!=null)
			mChannel.doConfigurationChanged(newConfig);
	}
	/**
	 * 显示用户中心
	 * @param activity
	 */
	public void showUserCenter(Activity activity) {
		try {
			ChannelInfo ci = new ChannelInfo();
			ci.setContext(activity);
			if(mChannel!=null)
			mChannel.doShowUserCenter(ci);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 显示浮窗
	 * @param activity
	 * @param bundle
	 */
	public void showFloatWindow(Activity activity, Bundle bundle) {
		try {
			ChannelInfo ci = new ChannelInfo();
			ci.setContext(activity);
			ci.setBundle(bundle);
			if(mChannel!=null)
			mChannel.doFloatWindow(ci);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 *  获取当前渠道名字
	 * @return
	 */
	public String getChannelName() {
		// Looks up the string resource named channel_Id through ResourceUtils; its value decides
		// which channel ChannelHelper loads. Only usable after init, as mContext and mResUtils are
		// null before it.
		return mContext.getString(mResUtils.getStringId("channel_Id"));
	}


	/**
	 * 获取渠道名称
	 * @return
	 */
	public String getName() {
		// Empty string when no channel was loaded.
		return mChannel !=null ? mChannel.getName() : "";
	}
	 
	/** 
     * 获取总内存大小
     *  
     * @return 
     */  
    public  String getTotalMemory() {  
        // The first line of this file holds the total, in a form like "MemTotal:  2048000 kB".
        String path = "/proc/meminfo";// 系统内存信息文件  
        String firstLine ;
        long initial_memory = 0;  
  
        try {  
            FileReader fileReader = new FileReader(path);  
            BufferedReader reader = new BufferedReader(fileReader, 8192);  
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小  
            // Splitting that line on runs of whitespace gives [MemTotal:, 2048000, kB], so index 1
            // is the size in kilobytes.
            String[] arrayOfString = firstLine.split("\\s+");  
          
            for (String num : arrayOfString) {  
   Log.i(firstLine, num + "/t");  
            } 
            
            // For the example, 2048000 kB times 1024 gives 2097152000 bytes, which formatFileSize
            // later turns into a readable unit.
            initial_memory = Long.parseLong(arrayOfString[1]) * 1024;// KB 转为字节  
            
            reader.close(); 
            
        } catch (IOException e) {  
        }  
     // If the file could not be read the size stays 0; without a Context the placeholder text is
     // returned in place of the size, though the file is still read first.
     return  mContext == null ? "None Context" : Formatter.formatFileSize(mContext, initial_memory);  
      
    }  
  
    /** 
     * 获取系统可用内存
     *  
     * @return 
     */  
    public  String getAvailMemory() {  
        String sAvailMemory;
    	if (mContext == null) {  
            sAvailMemory =  "No has mContext";  
        }else{
        // availMem is the memory the system reports as currently available, in bytes, formatted
        // the same way as getTotalMemory.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
        am.getMemoryInfo(mi);  
        sAvailMemory =  Formatter.formatFileSize(mContext, mi.availMem); 
        }
        return  sAvailMemory;  
    } 
}
