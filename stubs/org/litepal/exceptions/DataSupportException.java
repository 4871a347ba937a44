// Stand-in for LitePal 1.x org.litepal.exceptions.DataSupportException (the LitePal ORM is not served as a jar).
package org.litepal.exceptions;

/**
 * Thrown by the DataSupport operations when the database rejects them. Unchecked, as in LitePal.
 */
public class DataSupportException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DataSupportException(String errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}
}
