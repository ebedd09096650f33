package com.pritelin.minquan.model;

/**
 * app升级信息
 */
public class UpdateInfo {
	private String apkurl;
	private String description;
	private double version;

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setVersion(double version) {
		this.version = version;
	}
}
