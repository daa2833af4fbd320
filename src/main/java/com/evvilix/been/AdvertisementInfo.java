/*
 * Holds one advertisement's partner name, image path and image link as plain strings, each null
 * until its setter is called.
 */
package com.evvilix.been;

public class AdvertisementInfo {
	private String ad_customer;//广告合作商
	private String ad_path;//更新后图片路径
	private String as_url;//图片link
	public String getAd_customer() {
		return ad_customer;
	}
	public void setAd_customer(String ad_customer) {
		this.ad_customer = ad_customer;
	}
	public String getAd_path() {
		return ad_path;
	}
	public void setAd_path(String ad_path) {
		this.ad_path = ad_path;
	}
	public String getAs_url() {
		return as_url;
	}
	public void setAs_url(String as_url) {
		this.as_url = as_url;
	}
	
}
