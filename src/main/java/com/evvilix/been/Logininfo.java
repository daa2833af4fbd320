/*
 * Exposes one getter and setter per login field, each stored in SharedPreferences under the
 * field's own name. Setters put the value, commit at once and then copy it to an in-memory field.
 * Getters never read those fields, only the file, so a new instance sees values set by an earlier
 * one.
 */
package com.evvilix.been;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login state for Sina, QQ and the app's own account, kept in the private preferences file
 * "ElveTra_longinfo". Getters always read that file, so values survive restarts and are shared
 * by every instance; a missing key reads as "".
 */
public class Logininfo {
	 //新浪授权用户的信息
    private String id,name,sina_nickName,sina_sns_id,sina_token,sina_expires_in;
  //QQ授权用户的信息
    private String qq_openid,qq_token,qq_tokensecret,qq_nikname,qq_accessToken,
  		qq_expires_in;
    /**
     * Written by the setters but read by no getter; the preferences file holds the values that
     * count.
     */
    private String flag_sina,flag_qq,flag_wine;//sina   qq    wine
    /**
     * One editor made in the constructor serves every setter, and each setter commits straight
     * after its put, so nothing stays pending between calls.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
	public Logininfo(Context context) {
		super();
		 // MODE_PRIVATE keeps the file to this app; every instance opens the same file by name.
		 this.sp = context.getSharedPreferences("ElveTra_longinfo", Context.MODE_PRIVATE);
		 this.editor = sp.edit();//设置文件修改模式
	}
	
	
	 
	public String getFlag_wine() {
		// Returns "" both when the key was never set and after it was set to null, since putString
		// with null removes the key.
		return sp.getString("flag_wine", "");
	}
	public void setFlag_wine(String flag_wine) {
		this.editor.putString("flag_wine", flag_wine);
		 // commit writes synchronously on the calling thread and returns a success flag, which
		 // this setter does not use.
		 this.editor.commit(); //保存数据
		this.flag_wine = flag_wine;
	}
	public String getFlag_sina() {
		return sp.getString("flag_sina", "");
	}
	public void setFlag_sina(String flag_sina) {
		this.editor.putString("flag_sina", flag_sina);
		 this.editor.commit(); //保存数据
		this.flag_sina = flag_sina;
	}
	public String getFlag_qq() {
		return sp.getString("flag_qq", "");
	}
	public void setFlag_qq(String flag_qq) {
		this.editor.putString("flag_qq", flag_qq);
		 this.editor.commit(); //保存数据
		this.flag_qq = flag_qq;
	}
	public String getId() {
		// The id and name keys carry no provider prefix, so one value is shared whichever provider
		// set it.
		return sp.getString("id", "");
	}
	public void setId(String id) {
		this.editor.putString("id", id);
		 this.editor.commit(); //保存数据
		this.id = id;
	}
	public String getName() {
		return sp.getString("name", "");
	}
	public void setName(String name) {
		this.editor.putString("name", name);
		 this.editor.commit(); //保存数据
		this.name = name;
	}
	public String getSina_nickName() {
		return sp.getString("sina_nickName", "");
	}
	public void setSina_nickName(String sina_nickName) {
		this.editor.putString("sina_nickName", sina_nickName);
		 this.editor.commit(); //保存数据
		this.sina_nickName = sina_nickName;
	}
	public String getSina_sns_id() {
		return sp.getString("sina_sns_id", "");
	}
	public void setSina_sns_id(String sina_sns_id) {
		this.editor.putString("sina_sns_id", sina_sns_id);
		 this.editor.commit(); //保存数据
		this.sina_sns_id = sina_sns_id;
	}
	public String getSina_token() {
		return sp.getString("sina_token", "");
	}
	public void setSina_token(String sina_token) {
		this.editor.putString("sina_token", sina_token);
		 this.editor.commit(); //保存数据
		this.sina_token = sina_token;
	}
	public String getSina_expires_in() {
		return sp.getString("sina_expires_in", "");
	}
	public void setSina_expires_in(String sina_expires_in) {
		this.editor.putString("sina_expires_in", sina_expires_in);
		 this.editor.commit(); //保存数据
		this.sina_expires_in = sina_expires_in;
	}
	public String getQq_openid() {
		return sp.getString("qq_openid", "");
	}
	public void setQq_openid(String qq_openid) {
		this.editor.putString("qq_openid", qq_openid);
		 this.editor.commit(); //保存数据
		this.qq_openid = qq_openid;
	}
	public String getQq_token() {
		return sp.getString("qq_token", "");
	}
	public void setQq_token(String qq_token) {
		this.editor.putString("qq_token", qq_token);
		 this.editor.commit(); //保存数据
		this.qq_token = qq_token;
	}
	public String getQq_tokensecret() {
		return sp.getString("qq_tokensecret", "");
	}
	public void setQq_tokensecret(String qq_tokensecret) {
		this.editor.putString("qq_tokensecret", qq_tokensecret);
		 this.editor.commit(); //保存数据
		this.qq_tokensecret = qq_tokensecret;
	}
	public String getQq_nikname() {
		// Key strings must match between each getter and its setter; renaming one, such as
		// "qq_nikname", leaves earlier stored values unreadable under the new key.
		return sp.getString("qq_nikname", "");
	}
	public void setQq_nikname(String qq_nikname) {
		this.editor.putString("qq_nikname", qq_nikname);
		 this.editor.commit(); //保存数据
		this.qq_nikname = qq_nikname;
	}
	public String getQq_accessToken() {
		return sp.getString("qq_accessToken", "");
	}
	public void setQq_accessToken(String qq_accessToken) {
		this.editor.putString("qq_accessToken", qq_accessToken);
		 this.editor.commit(); //保存数据
		this.qq_accessToken = qq_accessToken;
	}
	public String getQq_expires_in() {
		return sp.getString("qq_expires_in", "");
	}
	public void setQq_expires_in(String qq_expires_in) {
		this.editor.putString("qq_expires_in", qq_expires_in);
		 this.editor.commit(); //保存数据
		this.qq_expires_in = qq_expires_in;
	}
	
}
