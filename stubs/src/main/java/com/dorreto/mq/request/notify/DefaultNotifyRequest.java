/*
 * Replacement, not the original library: a message to send, with the name of the queue it goes to.
 */
package com.dorreto.mq.request.notify;

public class DefaultNotifyRequest<T> {

	private String destination;

	private T content;

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}
}
