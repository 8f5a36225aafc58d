/*
 * IOException subtype that carries only a caller-supplied message.
 */
package com.evnerex.footprint.http.async;

import java.io.IOException;

public class Base64DataException extends IOException {

	public Base64DataException(String message) {
		super(message);
	}
}
