/*
 * Plain holder for one recommended app; SoftAdapter shows name and content and uses path both as
 * download URL and cache key.
 */
package com.evvilix.been;

public class MoreSoftInfo {
	private String content, name, path, url;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
