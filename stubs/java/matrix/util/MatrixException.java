/*
 * Stand-in of the host platform, not the host: the checked exception of its database calls.
 */
package matrix.util;

public class MatrixException extends Exception {

	public MatrixException(String message) {
		super(message);
	}
}
