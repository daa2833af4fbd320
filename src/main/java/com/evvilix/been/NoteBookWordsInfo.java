/*
 * Plain holder for one notebook word: a dictionary id with its Chinese and English text, each null
 * until set.
 */
package com.evvilix.been;

public class NoteBookWordsInfo {
	private String dic_id, chinese, english;

	public String getDic_id() {
		return dic_id;
	}

	public void setDic_id(String dic_id) {
		this.dic_id = dic_id;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}
}
