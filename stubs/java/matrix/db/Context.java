/*
 * Stand-in of the host platform, not the host: one user's session, loaded from a database text.
 * Lines before the first "> " line are session values "name=value" (user, tenant, cestamp, and
 * named values such as "Change Id" or MX_LOGGED_IN_USER_NAME). Then each "> COMMAND" line is
 * followed by the lines of its answer, up to the next "> " line.
 */
package matrix.db;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.util.MatrixException;

public class Context {

	private final Map<String, String> values = new HashMap<String, String>();
	private final Map<String, String> answers = new HashMap<String, String>();
	private final List<String> notices = new ArrayList<String>();
	private final Set<TransactionListener> listeners = new LinkedHashSet<TransactionListener>();

	public Context(String database) {
		String command = null;
		List<String> lines = new ArrayList<String>();
		for (String line : database.split("\\r?\\n")) {
			if (line.startsWith("> ")) {
				if (null != command) {
					answers.put(command, String.join("\n", lines));
				}
				command = line.substring(2).strip();
				lines.clear();
			} else if (null != command) {
				lines.add(line);
			} else if (line.indexOf('=') != -1) {
				values.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
			}
		}
		if (null != command) {
			answers.put(command, String.join("\n", lines));
		}
	}

	public String getUser() {
		return values.get("user");
	}

	public String getTenant() {
		return values.get("tenant");
	}

	public String getCEStamp() {
		return values.get("cestamp");
	}

	/** A named session value; custom data and RPE values alike. */
	public String getCustomData(String name) {
		return values.get(name);
	}

	public Session getSession() {
		return new Session();
	}

	/** The answer to a command whose arguments are already in place. */
	public String getAnswer(String command) throws MatrixException {
		String answer = answers.get(command);
		if (null == answer) {
			throw new MatrixException("No answer in the database for: " + command);
		}
		return answer;
	}

	/** The notices shown to the user, in the order they were sent. */
	public List<String> getNotices() {
		return notices;
	}

	public Set<TransactionListener> getTransactionListeners() {
		return listeners;
	}

	public void registerTransactionListener(TransactionListener listener) {
		listeners.add(listener);
	}

	/** Commits the transaction: runs each registered listener, then drops them. */
	public void commit() throws Exception {
		try {
			for (TransactionListener listener : new ArrayList<TransactionListener>(listeners)) {
				listener.transactionCommitted(this);
			}
		} finally {
			listeners.clear();
		}
	}

	public void abort() {
		listeners.clear();
	}

	/**
	 * Runs a method of a program as the host does: the program is made through its (Context,
	 * String[]) constructor and the public method is called with (Context, String[]).
	 */
	public Object run(String program, String method, String[] args) throws Exception {
		Class<?> jpo = Class.forName(program);
		Object instance = jpo.getConstructor(Context.class, String[].class).newInstance(this, args);
		try {
			return jpo.getMethod(method, Context.class, String[].class).invoke(instance, this, args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	public static class Session {

		public Locale getLocale() {
			return Locale.getDefault();
		}
	}
}
