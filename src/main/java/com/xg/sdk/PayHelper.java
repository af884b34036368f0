/*
 * Runs a purchase from order creation to verification. createOrder posts the goods and user to the
 * server and checks the returned signature. It then hands the order to the channel class found
 * through ChannelHelper and publishes a UPayResultEvent. When a payment succeeds, paySuccess
 * starts a Timer that repeatedly calls validateOrder. The validated and retryCount fields, written
 * by the HTTP callbacks, decide when that polling stops. setContext must run first, because every
 * method uses the Activity and the waiting dialog it creates.
 */
package com.xg.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.xg.sdk.Config.HttpContants;
import com.xg.sdk.utils.Base64;
import com.xg.sdk.utils.CYLog;
import com.xg.sdk.utils.MetaDataValueUtils;
import com.xg.sdk.utils.MyAsyncResponseHandler;
import com.xg.sdk.utils.MyHttpClient;
import com.xg.sdk.utils.NetworkUtils;
import com.xg.sdk.utils.ResourceUtils;
import com.xg.sdk.utils.SignUtils;
import com.xg.sdk.widget.WaitingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayHelper {
	private CYLog log = CYLog.getInstance();

	private WaitingDialog waitingDialog;
	/**
	 * Created on the first getInstance call and shared by every caller afterwards.
	 */
	private static PayHelper instance;

	private Activity context;

	private Timer timer;
	/**
	 * paySuccess sets this to 1, each failed verification adds one, and any HTTP success resets it
	 * to 0. With two failures it goes 1, 2, 3, and the next tick stops polling.
	 */
	private int retryCount;

	private boolean validating;
	/**
	 * Becomes true only when the verify response's message field equals "success".
	 */
	private boolean validated;

	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread that constructs
	 * PayHelper. The Timer thread therefore sends its toasts through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 验证成功
			case 1:
				Toast.makeText(context, "valide order success", Toast.LENGTH_SHORT).show();
				break;
			// 正在支付:订单验证重试结束
			case 2:
				// There is no break here, so the case falls into default, which only breaks.
				Toast.makeText(context, "paying", Toast.LENGTH_SHORT).show();

			default:
				break;
			}
		}
	};

	public static PayHelper getInstance() {

		if (instance == null) {
			instance = new PayHelper();
		}

		return instance;
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * Also builds the WaitingDialog with the loading_Msg string resource, which createOrder shows
	 * while its request is running.
	 */
	public void setContext(Activity context) {
		this.context = context;
		waitingDialog = new WaitingDialog(context);
		waitingDialog.setMessage(context.getString(ResourceUtils.getInstance(
				context).getStringId("loading_Msg")));
	}

	public void paySuccess(final String uid, final GoodsInfo item,
			final String orderID, final int payType) {
		log.v("pay type = " + payType);
		log.d("orderID = " + orderID);
		validated = false;
		retryCount = 1;
		timer = new Timer();

		// The first run happens immediately and the next ones every 5000 ms. Each run either stops
		// the timer or sends one more verify request.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// retryCount > 2 means at least two verifications have failed.
				if (validated || (retryCount > 2)) {
					try {
						timer.cancel();

						Message m = new Message();
						m.obj = SdkListenerHelper.getPayResult(
								AnyChannelPrompt.CODE_PAYING, uid, orderID, item);
						// mHandler case 2 shows the "paying" toast.
						m.what = 2;
						mHandler.sendMessage(m);

					} catch (Exception e) {
						log.e(e);
					}
				} else {
					// This runs on the Timer thread, so validateOrder's HTTP callbacks update the
					// shared fields from outside the UI thread.
					validateOrder(uid, item, orderID);
				}
			}
		}, 0, 5000);

		String channelUid = MetaDataValueUtils.getChannelUID(context);
		// The Activity is closed only when payType is CODE_NEED_LOGIN and the channel_Id string
		// resource differs from the channel UID read from meta-data.
		if (payType == AnyChannelPrompt.CODE_NEED_LOGIN
				&& !context.getString(
						ResourceUtils.getInstance(context).getStringId(
								"channel_Id")).equals(channelUid)) {
			context.finish();
		}
	}

	/**
	 * Reports the code to the game as a common result. It then applies the same rule as paySuccess
	 * for finishing the Activity.
	 */
	public void payException(int code, int payType) {
		// callback, pay result
		SdkListenerHelper.callbackResult(SdkListenerHelper.getCommonResult(
				code, null));

		String channelUid = MetaDataValueUtils.getChannelUID(context);
		if (payType == AnyChannelPrompt.CODE_NEED_LOGIN
				&& !context.getString(
						ResourceUtils.getInstance(context).getStringId(
								"channel_Id")).equals(channelUid)) {
			context.finish();
		}

	}

	/**
	 * 功能：验证订单的合法性
	 * 
	 * @param uid
	 *            ，user uid
	 * @param goodsInfo
	 *            ，the goods avaiable
	 * @param orderId
	 *            ，the order id
	 */
	public void validateOrder(final String uid, final GoodsInfo goodsInfo,
			final String orderId) {
		String goods_price = String.valueOf(goodsInfo.getGoodsPrice());
		// The receipt binds the order id, the price and the registered goods id, so the server can
		// match it against its own order.
		String receipt = getReceipt(goodsInfo.getGoodsRegisterID(), orderId,
				goods_price);

		MyHttpClient client = new MyHttpClient(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", uid);
		params.put("goods_register_id", goodsInfo.getGoodsRegisterID());
		params.put("receipt", receipt);

		client.post(HttpContants.getURL(HttpContants.VERIFY_ORDER), params,
				new MyAsyncResponseHandler() {
					@Override
					public void onStart() {
						validating = true;
					}

					public void onSuccess(int statusCode, String content) {
						// This reset happens even when the message is not "success". In that case
						// the timer keeps polling until verification succeeds.
						retryCount = 0;
						validating = false;
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject obj = new JSONObject(content);
								if (obj.has("message")
										&& obj.getString("message").equals(
												"success")) {
									validated = true;
									// Cancelling here stops the polling at once, without waiting
									// for the next tick.
									timer.cancel();

									// callback, pay result
									SdkListenerHelper.callbackResult(SdkListenerHelper
											.getPayResult(AnyChannelPrompt.CODE_PAY_SUCCESS,
													uid, orderId, goodsInfo));

									/*
									 * toast 提示信息
									 */
									Message m = mHandler.obtainMessage();
									m.what = 1;
									m.obj = goodsInfo.getGoodsName();
									mHandler.sendMessage(m);

								}

							} catch (Exception e) {
								log.e(e);
							}
						} else {
							log.e("content is null");
						}
					}

					public void onFailure(Throwable error, String content) {
						log.e("validatePayment:error=" + content);
						validating = false;
						// This count is what eventually makes the timer's retryCount > 2 check
						// true.
						retryCount++;
					}

					@Override
					public void onRetry() {
						log.d("onRetry");
					}
				});
	}

	/**
	 * Builds a JSON object with order_id, goods_price and goods_register_id. It encodes the bytes
	 * in the platform default charset and Base64-encodes them. If that throws, it returns null.
	 */
	private String getReceipt(String goods_regID, String order_id,
			String goods_price) {
		String receipt = null;
		try {

			JSONObject json = new JSONObject();
			json.put("order_id", order_id);
			json.put("goods_price", goods_price);
			json.put("goods_register_id", goods_regID);
			receipt = Base64.encode(json.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return receipt;
	}

	/**
	 * The bundle must carry a Serializable goods_info and a non-empty user_id. Without user_id the
	 * method throws IllegalAccessError before any request is sent.
	 */
	public void createOrder(final Bundle bundle) {
		final GoodsInfo goodsInfo = (GoodsInfo) bundle
				.getSerializable("goods_info");
		final String user_id = bundle.getString("user_id");
		final String channel_id = MetaDataValueUtils.getChannelUID(context);
		if (user_id == null || "".equals(user_id)) {
			throw new IllegalAccessError("uid id null");
		}

		// When there is no connection, the user sees only a toast and no order request is sent.
		if (NetworkUtils.isConnected(context)) {

			MyHttpClient createOrderRequest = new MyHttpClient(context);
			HashMap<String, String> param = new HashMap<String, String>();

			param.put("user_id", user_id);
			param.put("goods_id", goodsInfo.getGoodsID());
			param.put("goods_price", goodsInfo.getGoodsPrice());
			param.put("goods_number", goodsInfo.getGoodsNum());
			param.put("channel_id", channel_id);

			// role_id and group_id are sent only when the bundle has them.
			if (bundle.getString("role_id") != null) {
				param.put("role_id", bundle.getString("role_id"));
			}
			if (bundle.getString("group_id") != null) {
				param.put("group_id", bundle.getString("group_id"));
			}

			createOrderRequest.post(HttpContants.CREATE_ORDER_FROM_SERVER,
					param, new MyAsyncResponseHandler() {
						@Override
						public void onStart() {
							WaitingDialog
									.showWaitingDialog(waitingDialog);
						}

						public void onSuccess(int statusCode, String content) {

							WaitingDialog
									.DismissWaitingDialog(waitingDialog);

							try {
								JSONObject jsonObject = new JSONObject(content);
								String order_id = jsonObject
										.getString("order_id");
								String orderSign = jsonObject
										.getString("order_Sign");

								// the server signs MD5(first 10 chars of MD5(user|order|channel))
								String md5 = SignUtils.stringToMD5(user_id
										+ "|" + order_id + "|" + channel_id);
								// If the MD5 is empty, expectedSign stays "", so only an empty
								// order_Sign would match.
								String expectedSign = "";
								if (!TextUtils.isEmpty(md5)) {
									expectedSign = SignUtils.stringToMD5(md5
											.substring(0, 10));
								}

								if (expectedSign.equals(orderSign)) {

									// goodsInfo and order_id are added alongside the original
									// goods_info key, so the channel's doPay reads the order from
									// the same Bundle.
									bundle.putSerializable("goodsInfo", goodsInfo);
									bundle.putString("order_id", order_id);

									ChannelInfo channel_Info = new ChannelInfo();
									channel_Info.setBundle(bundle);

									channel_Info.setContext(context);

									String channel_name = MetaDataValueUtils
											.getChannelName(context);
									// getChannel throws IllegalAccessError when the class lookup
									// fails. That is an Error, so the catch (Exception) below does
									// not handle it.
									IAnyChannel channel = ChannelHelper
											.getChannel(context, channel_name);

									// 调用具体支付子渠道的支付接口
									channel.doPay(channel_Info);

									// 发布支付事件
									UPayResultEvent event = new UPayResultEvent();
									event.setmItem(goodsInfo);
									event.setmOrderID(order_id);
									// Subscribers registered on the default EventBus receive the
									// goods and the order id.
									EventBus.getDefault().post(event);

								} else {
									Toast.makeText(context,
											"Order_id Uncorrectly",
											Toast.LENGTH_LONG).show();
								}

							} catch (Exception e) {
								log.e(e.getMessage());
							}
						}

						public void onFailure(int code, Throwable error,
								String content) {

							// Only the dialog and a toast respond to a failed request. The game
							// gets no result callback here.
							try {
								WaitingDialog
										.DismissWaitingDialog(waitingDialog);
								Toast.makeText(context,
										"Create order Failed",
										Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								log.e(e.getMessage());
							}

						}
					});
		} else {
			Toast.makeText(context, "pay failed network", Toast.LENGTH_LONG).show();
		}
	}
}
