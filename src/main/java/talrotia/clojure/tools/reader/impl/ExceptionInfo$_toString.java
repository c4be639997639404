/*
 * Formats one ExceptionInfo for its toString, so message "boom" with data {:a 1} gives the class
 * name followed by ": boom {:a 1}".
 */
package talrotia.clojure.tools.reader.impl;

import clojure.lang.AFunction;
import clojure.lang.RT;

/**
 * -toString: the class name, ": ", the message (through getMessage, so an override of
 * -getMessage shows), a space, and the data as Clojure prints it.
 */
public final class ExceptionInfo$_toString extends AFunction {

	public static Object invokeStatic(Object this_) {
		ExceptionInfo e = (ExceptionInfo)this_;
		return e.getClass().getName() + ": " + e.getMessage() + " " + RT.printString(e.data);
	}

	public Object invoke(Object this_) {
		return invokeStatic(this_);
	}
}
