/*
 * Declares the contract every channel implementation fulfils: identity, initialisation, Activity
 * lifecycle forwarding, and the account, payment and UI actions. Most calls carry a ChannelInfo
 * holding the Activity and a Bundle.
 */
package com.xg.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * @interface Channel interface
 */

public interface IAnyChannel {

	public int getId();

	public String getName();

	public void init(final PlatformInfo info);

	public void doStart(ChannelInfo item);

	public void doRestart(ChannelInfo item);

	public void doResume(ChannelInfo item);

	public void doPause(ChannelInfo item);

	public void doStop(ChannelInfo item);

	public void doDestroy(ChannelInfo item);

	void doActivityResult(final int requestCode, final int resultCode,
			final Intent data);

	void doConfigurationChanged(final Configuration newConfig);

	void doSetUserData(ChannelInfo info);

	void doNewIntent(ChannelInfo item, Intent intent);

	void doLogin(ChannelInfo item);
	
	void doLogout(ChannelInfo item);
	
	void doExit(ChannelInfo item);
	
	/**
	 * PayHelper.createOrder calls this only after the server order signature matches, passing a
	 * Bundle that carries goodsInfo and order_id.
	 */
	void doPay(ChannelInfo item);

	void doFloatWindow(ChannelInfo item);

	void doShowUserCenter(ChannelInfo item);

}
