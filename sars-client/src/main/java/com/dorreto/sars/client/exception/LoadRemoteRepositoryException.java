/*
 * Unchecked exception that carries either a message or a wrapped cause, so callers need not
 * declare it.
 */
package com.dorreto.sars.client.exception;

public class LoadRemoteRepositoryException extends RuntimeException {

	public LoadRemoteRepositoryException(String message) {
		super(message);
	}
	
	public LoadRemoteRepositoryException(Throwable throwable) {
		super(throwable);
	}
}
