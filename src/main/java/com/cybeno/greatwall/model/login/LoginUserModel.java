/*
 * Its only field is user, and it has no setter, so it stays as deserialised.
 */
package com.cybeno.greatwall.model.login;

/**
 * Answer of the SMS and one-tap logins: the signed-in user.
 */
public class LoginUserModel {

	private GreatWallCurrentDevModel user;

	public GreatWallCurrentDevModel getUser() {
		return user;
	}
}
