/* Stand-in for the maker's frame library (not served): one courseware entry of a package's version.xml. */
package com.obdera.frame.cwarepackage;

public class CwareConfig {
	private String id;
	private String cwid;
	private String path;

	public CwareConfig(String id, String cwid, String path) {
		this.id = id;
		this.cwid = cwid;
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public String getCwid() {
		return cwid;
	}

	/** The courseware's path on the server; its last part names the local course folder. */
	public String getPath() {
		return path;
	}
}
