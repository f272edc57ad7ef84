/*
 * Stand-in of the host platform, not the host: a listener that the host runs when the transaction
 * of a context commits.
 */
package matrix.db;

public interface TransactionListener {

	/** Run at commit; an exception aborts the commit. */
	void transactionCommitted(Context context) throws Exception;
}
