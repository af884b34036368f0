/*
 * Holds one product's id, name, count, price and register id, all as strings; it is Serializable
 * so it can travel in a Bundle, as the pay call's goods_info entry does.
 */
package com.xg.sdk;

import java.io.Serializable;

/**
 * 商品信息
 */
public class GoodsInfo implements Serializable {
	private String goodsID;
	private String goodsName;
	/**
	 * The pay call fills count and price from its JSON's amount and rate, so amount 2 and rate 6
	 * give "2" and "6".
	 */
	private String goodsNum;
	private String goodsPrice;
	private String goodsRegisterID;

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsRegisterID() {
		return goodsRegisterID;
	}

	public void setGoodsRegisterID(String goodsRegisterID) {
		this.goodsRegisterID = goodsRegisterID;
	}
}
