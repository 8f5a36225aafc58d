/*
 * Single-method contract that returns a value as a byte array.
 */
package com.evnerex.footprint.http.async;

public interface JsonValueInterface {

	byte[] getEscapedJsonValue();
}
