/*
 * A mutable message record with id, sender, title and content. The id has a setter but no getter,
 * so once written it cannot be read back through this class.
 */
package com.quadetec.movenow.bean;

/**
 * 消息Bean
 */
public class Message {

	private String message_id;
	private String from;
	private String title;
	private String content;

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
