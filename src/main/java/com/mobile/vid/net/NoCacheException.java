/*
 * A checked IOException subtype that carries only a message, so any handler for I/O failures also
 * catches it.
 */
package com.mobile.vid.net;

import java.io.IOException;

public class NoCacheException extends IOException {
	public NoCacheException(String message) {
		super(message);
	}
}
