/*
 * Groups a dictionary entry's id and explanation, its image list, its synonym list, three pairs of
 * external link and text, and three lists of GuideWordsInfo entries. Getters hand back the stored
 * list objects themselves, so a caller that changes a returned list changes this entry.
 */
package com.evvilix.been;

import java.util.ArrayList;

/**
 * Data for one dictionary entry. Fields are package-private, so code in com.evvilix.been can set
 * them without the setters; every field is null until set.
 */
public class WordsInfo {

	String dic_id;// 酒的id
	String dic_explanation;// 说明
	/**
	 * Setters store the list reference they are given, so later changes the caller makes to that
	 * list show here too.
	 */
	ArrayList<String> dic_image;// 酒的图片及字段

	/**
	 * Null until set, like every field here, so callers check for null before iterating.
	 */
	ArrayList<Synonyms> synonyms;// 近义词
	String dic_ext_evvilix_url;// 品酒的的URL
	String dic_ext_evvilix_txt;// 品酒的扩展内容字段
	/**
	 * Each _url field is paired with the _txt field declared after it, for the same external
	 * source.
	 */
	String dic_ext_baidu_url;// 百科
	String dic_ext_baidu_txt;
	String dic_ext_wiki_url;// 维基百科
	String dic_ext_wiki_txt;
	/**
	 * These three lists share one element type but are separate fields; each setter replaces only
	 * its own list.
	 */
	ArrayList<GuideWordsInfo> related;// 相关单词
	ArrayList<GuideWordsInfo> expend_t;// 扩展类型
	ArrayList<GuideWordsInfo> expend_s;// 产地扩展

	/**
	 * Returns null until set; no getter here supplies a default.
	 */
	public String getDic_id() {
		return dic_id;
	}

	public void setDic_id(String dic_id) {
		this.dic_id = dic_id;
	}

	public String getDic_explanation() {
		return dic_explanation;
	}

	public void setDic_explanation(String dic_explanation) {
		this.dic_explanation = dic_explanation;
	}

	public ArrayList<String> getDic_image() {
		return dic_image;
	}

	public void setDic_image(ArrayList<String> dic_image) {
		this.dic_image = dic_image;
	}

	public ArrayList<Synonyms> getSynonyms() {
		return synonyms;
	}

	public void setSynonyms(ArrayList<Synonyms> synonyms) {
		this.synonyms = synonyms;
	}

	public String getDic_ext_evvilix_url() {
		return dic_ext_evvilix_url;
	}

	public void setDic_ext_evvilix_url(String dic_ext_evvilix_url) {
		this.dic_ext_evvilix_url = dic_ext_evvilix_url;
	}

	public String getDic_ext_evvilix_txt() {
		return dic_ext_evvilix_txt;
	}

	public void setDic_ext_evvilix_txt(String dic_ext_evvilix_txt) {
		this.dic_ext_evvilix_txt = dic_ext_evvilix_txt;
	}

	public String getDic_ext_baidu_url() {
		return dic_ext_baidu_url;
	}

	public void setDic_ext_baidu_url(String dic_ext_baidu_url) {
		this.dic_ext_baidu_url = dic_ext_baidu_url;
	}

	public String getDic_ext_baidu_txt() {
		return dic_ext_baidu_txt;
	}

	public void setDic_ext_baidu_txt(String dic_ext_baidu_txt) {
		this.dic_ext_baidu_txt = dic_ext_baidu_txt;
	}

	public String getDic_ext_wiki_url() {
		return dic_ext_wiki_url;
	}

	public void setDic_ext_wiki_url(String dic_ext_wiki_url) {
		this.dic_ext_wiki_url = dic_ext_wiki_url;
	}

	public String getDic_ext_wiki_txt() {
		return dic_ext_wiki_txt;
	}

	public void setDic_ext_wiki_txt(String dic_ext_wiki_txt) {
		this.dic_ext_wiki_txt = dic_ext_wiki_txt;
	}

	public ArrayList<GuideWordsInfo> getRelated() {
		return related;
	}

	public void setRelated(ArrayList<GuideWordsInfo> related) {
		this.related = related;
	}

	public ArrayList<GuideWordsInfo> getExpend_t() {
		return expend_t;
	}

	public void setExpend_t(ArrayList<GuideWordsInfo> expend_t) {
		this.expend_t = expend_t;
	}

	public ArrayList<GuideWordsInfo> getExpend_s() {
		return expend_s;
	}

	public void setExpend_s(ArrayList<GuideWordsInfo> expend_s) {
		this.expend_s = expend_s;
	}

}
