/*
 * Holds a user profile as strings, with some getters turning raw values into display text: sex
 * becomes a label, an empty introduction gets default text, and the four counts come back with a
 * label in front.
 */
package com.evvilix.been;

public class UserInfo {
	/**
	 * Stored as given; unlike the count fields, their getters return them unchanged.
	 */
	private String name,nickname,uid,mid;
	private String sex;
	private String personal_domain;
	private String avatar_url_small;
	private String avatar_url_middle;
	private String avatar_url_big;
	private String introduction;//介绍
	private String follow_count;//关注数量
	private String fans_count;//粉丝
	private String jiuping_count;//酒评 数量
	private String like_count;//喜欢 数量
	private String is_followed;
    
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getSex() {
		// Maps "0" to the first label and any other value, including "" or "1", to the second; sex
		// must be set first because equals is called on it.
		String sexName;
		if(sex.equals("0"))
			sexName="帅哥";
		else
			sexName="美女";
			
		return sexName;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPersonal_domain() {
		return personal_domain;
	}
	public void setPersonal_domain(String personal_domain) {
		this.personal_domain = personal_domain;
	}
	public String getAvatar_url_small() {
		return avatar_url_small;
	}
	public void setAvatar_url_small(String avatar_url_small) {
		this.avatar_url_small = avatar_url_small;
	}
	public String getAvatar_url_middle() {
		return avatar_url_middle;
	}
	public void setAvatar_url_middle(String avatar_url_middle) {
		this.avatar_url_middle = avatar_url_middle;
	}
	public String getAvatar_url_big() {
		return avatar_url_big;
	}
	public void setAvatar_url_big(String avatar_url_big) {
		this.avatar_url_big = avatar_url_big;
	}
	public String getIntroduction() {
		// An empty introduction is replaced with default text and stored, so later calls return
		// that text; introduction must be non-null.
		if(this.introduction.equals("")){
			this.introduction="这货怎么能这么懒，什么都不留下......";
		}
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getFollow_count() {
		// Concatenation turns a follow_count of "12" into "关注： 12"; an unset count appears as
		// "null".
		return "关注： "+follow_count;
	}
	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}
	public String getFans_count() {
		return "粉丝： "+fans_count;
	}
	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}
	public String getJiuping_count() {
		return "酒评： "+jiuping_count;
	}
	public void setJiuping_count(String jiuping_count) {
		this.jiuping_count = jiuping_count;
	}
	public String getLike_count() {
		return "喜欢： "+like_count;
	}
	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}
	public String getIs_followed() {
		// Returned raw, without the label formatting used for the counts.
		return is_followed;
	}
	public void setIs_followed(String is_followed) {
		this.is_followed = is_followed;
	}
	
    
}
