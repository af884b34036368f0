/*
 * Holds one payment's goods item and order id, set and read through plain getters and setters.
 */
package com.xg.sdk;

/**
 *  支付事件
 */
public class UPayResultEvent {
	private GoodsInfo mItem;
	private String mOrderID;
	  
	public String getmOrderID() {
		return mOrderID;
	}
	public void setmOrderID(String mOrderID) {
		this.mOrderID = mOrderID;
	}

	public GoodsInfo getmItem() {
		return mItem;
	}
	public void setmItem(GoodsInfo mItem) {
		this.mItem = mItem;
	}
	
}
