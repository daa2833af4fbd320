/*
 * Holds one suggested word: syn_word is what SearchListAdapter displays, and id becomes dic_id in
 * DetailView's search request.
 */
package com.evvilix.been;

public class GuideWordsInfo {
	private String id, syn_word, language;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSyn_word() {
		return syn_word;
	}

	public void setSyn_word(String syn_word) {
		this.syn_word = syn_word;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
