/*
 * Same shape as LoginUserModel, but the user sits under the field result.
 */
package com.cybeno.greatwall.model.login;

/**
 * Answer of the WeChat login: the signed-in user.
 */
public class WxLoginUserModel {

	private GreatWallCurrentDevModel result;

	public GreatWallCurrentDevModel getResult() {
		return result;
	}
}
