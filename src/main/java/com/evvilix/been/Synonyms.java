/*
 * One synonym entry; DetailView uses name as the language label and word as the displayed text.
 */
package com.evvilix.been;

public class Synonyms {
	private String id, name, word, type;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public void setType(String type) {
		this.type = type;
	}
}
