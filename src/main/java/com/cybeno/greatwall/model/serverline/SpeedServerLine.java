/*
 * Describes one server line, which the service saves to app config as JSON and reads back. Each
 * field name becomes a key in the stored string, so renaming a field makes earlier saved lines
 * lose that value. The service builds its automatic line by setting lineName, regionCode and
 * hostArray, and adds display names only when the hosts come from the server.
 */
package com.cybeno.greatwall.model.serverline;

import java.util.List;

public class SpeedServerLine {
	
	private String lineName ;
	private String regionCode ;
	private List<String> hostArray ;
	private String showName ;
	private String enname ;
	private String zhname ;

	public String getEnname() {
		return enname;
	}
	public List<String> getHostArray() {
		return hostArray;
	}
	public String getLineName() {
		return lineName;
	}
	public String getRegionCode() {
		return regionCode;
	}
	public String getShowName() {
		return showName;
	}
	public String getZhname() {
		return zhname;
	}
	public void setEnname(String enname) {
		this.enname = enname;
	}
	public void setHostArray(List<String> hostArray) {
		this.hostArray = hostArray;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	public void setShowName(String showName) {
		this.showName = showName;
	}
	public void setZhname(String zhname) {
		this.zhname = zhname;
	}
}
