/*
 * Plain holder for one search record's content, summary, position, index and count.
 */
package com.evmeria.android.ilisten;

public class SearchRecord {

	private int index;

	private String content;
	private int count;

	private String summary;
	private int position;

	public void setIndex(int index) {
		this.index = index;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String toString() {

		// Only the content appears in the string form: content "fox" gives "content = fox".
		return "content = " + content;

	}
}
