/*
 * Stand-in of the host platform, not the host: runs an MQL command against the database text of
 * the context. "$n" is replaced by the n-th argument; "notice TEXT" shows TEXT to the user.
 */
package com.matrixone.apps.domain.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.MatrixException;

public class MqlUtil {

	private static final Pattern ARGUMENT = Pattern.compile("\\$(\\d+)");

	public static String mqlCommand(Context context, String command, String[] args) throws MatrixException {
		String text = ARGUMENT.matcher(command).replaceAll(m -> {
			int n = Integer.parseInt(m.group(1));
			return Matcher.quoteReplacement(n >= 1 && n <= args.length ? args[n - 1] : m.group());
		});
		if (text.startsWith("notice ")) {
			context.getNotices().add(text.substring("notice ".length()));
			return "";
		}
		return context.getAnswer(text);
	}
}
