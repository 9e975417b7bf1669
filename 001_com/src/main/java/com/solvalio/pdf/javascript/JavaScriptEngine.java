package com.solvalio.pdf.javascript;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.actions.JSAction;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptableObject;

/**
 * Runs the scripts of one document in one scope, so that what a script defines is there for
 * the next. Scripts get the standard objects and a console whose println prints to the
 * standard output; they do not reach Java classes.
 */
public class JavaScriptEngine {
	private ScriptableObject scope;

	/** Runs the action's script; a script that fails gives a PDFException with its message. */
	public void run(JSAction action) throws PDFException {
		Context cx = Context.enter();
		try {
			if (scope == null) {
				scope = cx.initSafeStandardObjects();
				NativeObject console = new NativeObject();
				console.put("println", console, new LambdaFunction(scope, "println", 1,
						(c, s, thisObj, args) -> {
							System.out.println(args.length > 0 ? Context.toString(args[0]) : "");
							return Context.getUndefinedValue();
						}));
				scope.put("console", scope, console);
			}
			cx.evaluateString(scope, action.getScript(), "JSAction", 1, null);
		} catch (RhinoException e) {
			throw new PDFException("JavaScript error: " + e.getMessage());
		} finally {
			Context.exit();
		}
	}
}
