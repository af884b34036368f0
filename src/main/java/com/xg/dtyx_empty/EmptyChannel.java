/*
 * Implements the IAnyChannel channel interface with no behaviour: login, logout, pay, float
 * window, user data, user center and every lifecycle hook return at once, the name is null and the
 * id is 0. The two private helpers only wrap the channel context in an Intent with no target
 * class.
 */
package com.xg.dtyx_empty;

import android.content.Intent;
import android.content.res.Configuration;

import com.xg.sdk.ChannelInfo;
import com.xg.sdk.IAnyChannel;
import com.xg.sdk.PlatformInfo;
import com.xg.sdk.utils.CYLog;

public class EmptyChannel implements IAnyChannel{

	/**
	 * Logger singleton held by this channel object.
	 */
	CYLog 			log = CYLog.getInstance();

	@Override
	public String getName(){
		// Null name, so callers reading the channel name get no text from this channel.
		return null;
	}
	
	@Override
	public int getId() {
		// Fixed id 0 for this channel.
		return 0;
	}
	
	@Override
	public void init(PlatformInfo info) {
	}
	
	/**
	 * Builds an Intent bound to the ChannelInfo's context, with no target class set.
	 */
	private Intent getLoginIntent(ChannelInfo channelInfo){
		Intent intent = new Intent(channelInfo.getContext(), null);
		return intent;
	}
	
	/**
	 * Builds the same context-only Intent as getLoginIntent.
	 */
	private Intent getPayIntent(ChannelInfo channelInfo){
		Intent intent = new Intent(channelInfo.getContext(), null);
		channelInfo.getBundle();
		return intent;
	}
	
	@Override
	public void doFloatWindow(ChannelInfo info) {
		
	}

	/**
	 * Login and the hooks that follow do nothing with the ChannelInfo or intent they receive.
	 */
	@Override
	public void doLogin(ChannelInfo info) {
	}

	@Override
	public void doLogout(ChannelInfo info) {
	}

	@Override
	public void doPay(ChannelInfo info) {
	}

	@Override
	public void doExit(ChannelInfo info) {
	}

	@Override
	public void doPause(ChannelInfo info) {
	}

	@Override
	public void doResume(ChannelInfo info) {
	}

	@Override
	public void doStart(ChannelInfo info) {
	}

	@Override
	public void doStop(ChannelInfo info) {
	}

	@Override
	public void doDestroy(ChannelInfo info) {
	}

	@Override
	public void doActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void doNewIntent(ChannelInfo info, Intent intent){}

	@Override
	public void doRestart(ChannelInfo info){}

	@Override
	public void doConfigurationChanged(Configuration newConfig){}

	@Override
	public void doSetUserData(ChannelInfo info){}

	@Override
	public void doShowUserCenter(ChannelInfo info) {}



}
