/*
 * Plain pair of a version string and a download url, both null until set.
 */
package com.evvilix.been;

public class VersionInfo {
	private String version, url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
