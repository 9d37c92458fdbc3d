/*
 * Read-only from code: there are no setters, so values only come from the deserialised answer.
 */
package com.cybeno.greatwall.model.config;

/**
 * Answer of getsrvcfg: the config text and the client's country.
 */
public class ConfigModel {

	private String appConfig;
	private String country;

	public String getAppConfig() {
		return appConfig;
	}

	public String getCountry() {
		return country;
	}
}
