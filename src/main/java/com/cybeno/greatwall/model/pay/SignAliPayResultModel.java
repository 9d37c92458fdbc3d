/*
 * Result of the Alipay sign request. signAlipayOrder passes only orderInfo on and never reads
 * code.
 */
package com.cybeno.greatwall.model.pay;

public class SignAliPayResultModel {
	
	public int code ;
	public String orderInfo ;
	
	public int getCode() {
		return code;
	}
	public String getOrderInfo() {
		return orderInfo;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
}
