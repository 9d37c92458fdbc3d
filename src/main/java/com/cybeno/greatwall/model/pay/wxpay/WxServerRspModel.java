/*
 * Reply to the WeChat order request. The service counts the order as failed when this object or
 * its nested prepay response is null. Otherwise it hands only that prepay response to the caller,
 * so orderId, notifyUrl and code go unused there.
 */
package com.cybeno.greatwall.model.pay.wxpay;

public class WxServerRspModel {

	private int code;
	private String orderId;
	private String notifyUrl;
	private WxPrepayRspModel wxPrepayRsp;

	public int getCode() {
		return code;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * Gson reads the field by its name, wxPrepayRsp; only the accessors say wxPrepayRspModel.
	 */
	public WxPrepayRspModel getWxPrepayRspModel() {
		return wxPrepayRsp;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setWxPrepayRspModel(WxPrepayRspModel wxPrepayRspModel) {
		this.wxPrepayRsp = wxPrepayRspModel;
	}

}
