/*
 * Plain holder for one feedback entry with an id, content text, an extra data string, a reply id
 * and a numeric code.
 */
package com.evmeria.android.ilisten;

public class GuestFeedback {
	private int id;
	private String content;
	/**
	 * replyId starts as "0" whether the no-argument or the two-argument constructor is used.
	 */
	private String data, replyId = "0";
	private int code;

	public GuestFeedback() {
	}

	public GuestFeedback(int id, String content) {
		this.id = id;
		this.content = content;
		this.replyId = "0";
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	/**
	 * code has a setter but is read only by toString, where it is printed directly before the id.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "GuestFeedack [id=" + code + "" + id + ", replyId=" + replyId + ", content=" + content + ", data=" + data + "]";
	}

}
