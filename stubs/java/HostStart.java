/*
 * Stand-in of the host platform, not the host: plays the host's part for one call of the trigger
 * program on a database file. Usage: HostStart DATABASE_FILE METHOD [ARG ...]
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import matrix.db.Context;

public class HostStart {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: HostStart DATABASE_FILE METHOD [ARG ...]");
			System.exit(2);
		}
		Context context = new Context(Files.readString(Path.of(args[0])));
		System.out.print(play(context, args[1], Arrays.copyOfRange(args, 2, args.length)));
	}

	/**
	 * Calls the method, then commits the transaction when it returned 0 or no number and aborts it
	 * otherwise. Returns the result, each notice, and the transaction's outcome.
	 */
	public static String play(Context context, String method, String[] args) {
		Object result = null;
		String outcome;
		try {
			result = context.run("VTCPredefinedPromotionChecks_mxJPO", method, args);
			if (result instanceof Number && ((Number) result).intValue() != 0) {
				context.abort();
				outcome = "transaction aborted: " + method + " returned " + result;
			} else {
				context.commit();
				outcome = "transaction committed";
			}
		} catch (Exception e) {
			context.abort();
			outcome = "transaction aborted: " + (null == e.getMessage() ? e.toString() : e.getMessage());
		}
		StringBuilder report = new StringBuilder("result: " + result + "\n");
		for (String notice : context.getNotices()) {
			report.append("notice: ").append(notice).append("\n");
		}
		return report.append(outcome).append("\n").toString();
	}
}
