/*
 * Wraps the profile as a LoginedUserModel, the same type LoginedUserHolder hands out to
 * HomeFragment.
 */
package com.cybeno.greatwall.model.user;

import com.cybeno.greatwall.shared.LoginedUserModel;

/**
 * Answer of getselfprofile: the current user's profile.
 */
public class UserServiceModel {

	private LoginedUserModel user;

	public LoginedUserModel getUser() {
		return user;
	}
}
