// Stand-in for org.compiere.util.Trace: prints the caller's stack.
package org.compiere.util;

public class Trace {
	/** @param toOut print to System.out, else System.err; @param all all frames, else only the first five */
	public static void printStack(boolean toOut, boolean all) {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		java.io.PrintStream out = toOut ? System.out : System.err;
		for (int i = 1; i < stack.length && (all || i <= 5); i++)
			out.println("  " + stack[i]);
	}
}
