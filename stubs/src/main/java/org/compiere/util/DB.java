// Stand-in for org.compiere.util.DB: quotes a text as an SQL string literal.
package org.compiere.util;

public class DB {
	public static String TO_STRING(String txt) {
		if (txt == null)
			return "NULL";
		return "'" + txt.replace("'", "''") + "'";
	}
}
