// Stand-in for the IM SDK's com.easemob.exceptions.EaseMobException (its checked exception).
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
