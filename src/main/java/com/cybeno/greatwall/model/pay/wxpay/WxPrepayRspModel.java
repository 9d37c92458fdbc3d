/*
 * Read-only target for the prepay answer. The field names match the JSON keys, except for
 * package_.
 */
package com.cybeno.greatwall.model.pay.wxpay;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat prepay fields that become a PayReq.
 */
public class WxPrepayRspModel {

	private String appid;
	private String prepayid;
	private String partnerid;
	private String noncestr;
	private String timestamp;
	/**
	 * package is a Java keyword, so the field is called package_, and SerializedName maps the JSON
	 * key package to it.
	 */
	@SerializedName("package")
	private String package_;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackage_() {
		return package_;
	}

	public String getSign() {
		return sign;
	}
}
