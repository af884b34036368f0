/*
 * Defines the integer result codes the SDK reports, grouped by the hundreds digit: payment is 1xx
 * plus 99, logout and account switching are 2xx, login 3xx, init 4xx, account exit 5xx, game exit
 * 6xx, anti-addiction 7xx, goods list 8xx, SDK exit 9xx and role or account reporting 10xx. It
 * also holds the numeric channel ids, and getContentByCode turns a code into the Chinese message
 * shown to users.
 */
package com.xg.sdk;

public class AnyChannelPrompt {

	/**
	 * @Description 返回码
	 */
	public static final int CODE_PAY_SUCCESS = 100;
	public static final int CODE_PAY_FAILED = 101;
	public static final int CODE_PAY_CANCEL = 102;
	public static final int CODE_EMPTY_PARAM = 103;
	public static final int CODE_PAYING = 104;
	/**
	 * 106 and 107 have no case in getContentByCode, so asking for their message returns an empty
	 * string.
	 */
	public static final int CODE_EMPTY_PRO_KEY = 106;
	public static final int CODE_EMPTY_FILE = 107;
	public static final int CODE_EXCEPTION = 99;

	public static final int CODE_LOGOUT_SUCCESS = 200;
	public static final int CODE_LOGOUT_CANCEL = 201;
	public static final int CODE_LOGOUT_FAILED = 202;
	public static final int CODE_CHANGE_USER = 203;

	/**
	 * 204 and 205 share the 2xx range with logout codes but have no message text.
	 */
	public static final int CODE_QIHOO_ENTER_FORUM = 204;
	public static final int CODE_QIHOO_CLOSE = 205;

	public static final int CODE_LOGIN_SUCCESS = 300;
	public static final int CODE_LOGIN_FAILED = 301;
	/**
	 * PayHelper compares its payType argument against this value to decide whether to finish the
	 * hosting Activity after payment.
	 */
	public static final int CODE_NEED_LOGIN = 302;

	public static final int CODE_INIT_SUCCESS = 400;
	public static final int CODE_INIT_FAILED = 401;
	public static final int CODE_NOT_INIT = 402;

	public static final int CODE_EXIT_ACCOUNT_SUCCESS = 501;
	public static final int CODE_EXIT_ACCOUNT_FAILED = 502;

	public static final int CODE_EXIT_PAUSE = 601;
	public static final int CODE_EXIT_GAME = 602;

	public static final int CODE_ADDICTION_ILLEGAL = 702;
	public static final int CODE_ADDICTION_LEGAL = 703;
	/**
	 * 701 is declared after 702 and 703, but only the value matters to the switch, so declaration
	 * order has no effect.
	 */
	public static final int CODE_ADDICTION_NO_DATA = 701;

	public static final int CODE_GET_GOODS_LIST_SUCCESS = 801;
	public static final int CODE_GET_GOODS_LIST_FAILED = 802;

	/**
	 * The SDK-exit codes have no case below, so their message is empty.
	 */
	public static final int CODE_EXIT_SDK_SUCCESS = 901;
	public static final int CODE_EXIT_SDK_CANCEL = 902;

	public static final int CODE_MEIZU_SUBMIT_ROLE_INFO_SUCCESS = 1001;
	public static final int CODE_MEIZU_SUBMIT_ROLE_INFO_FAIL = 1002;
	public static final int CODE_MEIZU_SWITCH_ACCOUNT_SUCCESS = 1003;
	public static final int CODE_MEIZU_SWITCH_ACCOUNT_FAIL = 1004;
	/**
	 * The ids are compile-time constants, so callers read them as
	 * AnyChannelPrompt.ChannelId.CHANNEL_Hoolai without creating an instance of this inner class.
	 */
	public class ChannelId {
		public static final int CHANNEL_Hoolai = 1;
		public static final int CHANNEL_XG_TecentYYB = 2;
		public static final int CHANNEL_XG_QIHOO = 3;
		public static final int CHANNEL_XG_BIDU = 4;
		
	}

	/**
	 * Returns the message for a result code, or an empty string for unknown codes.
	 *
	 * @param code
	 * @return
	 */
	public static String getContentByCode(int code) {
		// Starting from "" means an unmatched code yields an empty string, never null, so callers
		// can concatenate or compare the result without a null check.
		String msg = "";
		switch (code) {
		case CODE_PAY_SUCCESS:
			msg = "支付成功";
			break;
		case CODE_PAY_FAILED:
			msg = "支付失败";
			break;
		case CODE_PAY_CANCEL:
			msg = "取消支付";
			break;
		case CODE_EMPTY_PARAM:
			msg = "缺少参数";
			break;
		case CODE_PAYING:
			msg = "正在支付";
			break;
		case CODE_LOGOUT_SUCCESS:
			msg = "注销成功";
			break;
		case CODE_LOGOUT_CANCEL:
			msg = "注销取消";
			break;
		case CODE_LOGOUT_FAILED:
			msg = "注销失败";
			break;
		case CODE_LOGIN_SUCCESS:
			msg = "登录成功";
			break;
		// 203 maps to a different text than 1003, so the two switch-account codes cannot be told
		// apart by their meaning alone.
		case CODE_CHANGE_USER:
			msg = "切换账号";
			break;
		case CODE_LOGIN_FAILED:
			msg = "登录失败";
			break;
		case CODE_INIT_SUCCESS:
			msg = "初始化成功";
			break;
		case CODE_INIT_FAILED:
			msg = "初始化失败";
			break;
		case CODE_NOT_INIT:
			msg = "还未初始化";
			break;
		case CODE_EXIT_ACCOUNT_SUCCESS:
			msg = "退出账号成功";
			break;
		case CODE_EXIT_ACCOUNT_FAILED:
			msg = "退出账号失败";
			break;
		case CODE_EXIT_PAUSE:
			msg = "退出暂停";
			break;
		case CODE_EXIT_GAME:
			msg = "退出游戏";
			break;
		case CODE_ADDICTION_NO_DATA:
			msg = "防沉迷：未查询到该用户信息";
			break;
		case CODE_ADDICTION_ILLEGAL:
			msg = "防沉迷：该用户未成年";
			break;
		case CODE_ADDICTION_LEGAL:
			msg = "防沉迷：该用户已成年";
			break;
		case CODE_GET_GOODS_LIST_SUCCESS:
			msg = "成功获取支付商品列表";
			break;
		case CODE_GET_GOODS_LIST_FAILED:
			msg = "获取商品列表失败";
			break;
		case CODE_EXCEPTION:
			msg = "功能异常";
			break;
			
		case CODE_MEIZU_SUBMIT_ROLE_INFO_SUCCESS:
			msg = "提交角色信息成功";
			break;
		case CODE_MEIZU_SUBMIT_ROLE_INFO_FAIL:
			msg = "提交角色信息失败";
			break;
		case CODE_MEIZU_SWITCH_ACCOUNT_SUCCESS:
			msg = "切换账号成功";
			break;
		case CODE_MEIZU_SWITCH_ACCOUNT_FAIL:
			msg = "切换账号失败";
			break;

		// Codes without a case, for example 106, 302 or 902, leave msg as the initial empty
		// string.
		default:
			break;
		}

		return msg;

	}

}
