/*
 * Checked exception carrying a text message for collector open, send and close failures.
 */
package com.calralix.logging;

public class EmsHandlerException extends Exception {
    
    private static final long serialVersionUID = -567644354931541128L;

	public EmsHandlerException (String text) {
		super(text);
	}
}
