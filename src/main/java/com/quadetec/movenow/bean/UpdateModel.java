/*
 * App update details: version, download url and name, all settable Strings. Compared as text,
 * "1.10" sorts before "1.9", so numeric version checks need parsing.
 */
package com.quadetec.movenow.bean;

/**
 * 版本更新信息
 */
public class UpdateModel {

	private String version;
	private String url;
	private String name;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
