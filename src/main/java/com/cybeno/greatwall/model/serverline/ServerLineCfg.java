/*
 * Versioned list of SpeedServerLine entries. Both fields are plain data with no checks, and
 * lineCfg stays null until it is set.
 */
package com.cybeno.greatwall.model.serverline;

import java.util.List;

public class ServerLineCfg {
	
	private int version ;
	private List<SpeedServerLine> lineCfg ;
	


	public List<SpeedServerLine> getLineCfg() {
		return lineCfg;
	}
	public int getVersion() {
		return version;
	}
	public void setLineCfg(List<SpeedServerLine> lineCfg) {
		this.lineCfg = lineCfg;
	}
	public void setVersion(int version) {
		this.version = version;
	}
}
