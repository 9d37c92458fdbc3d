/*
 * Reply to the best-access request. loadServerLines uses srvlist only when it is non-null and has
 * at least one entry, and it ignores code and msg.
 */
package com.cybeno.greatwall.model.serverline;

import java.util.List;

public class GetVPNAccessResult {
	
	private int code ;
	private String msg ;
	private List<String> srvlist ;


	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public List<String> getSrvlist() {
		return srvlist;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setSrvlist(List<String> srvlist) {
		this.srvlist = srvlist;
	}
}
