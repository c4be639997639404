/*
 * Reads the data field of an ExceptionInfo by casting its one argument, so any other argument type
 * throws ClassCastException.
 */
package talrotia.clojure.tools.reader.impl;

import clojure.lang.AFunction;

/**
 * -getData: returns the instance's data field.
 */
public final class ExceptionInfo$_getData extends AFunction {

	public static Object invokeStatic(Object this_) {
		return ((ExceptionInfo)this_).data;
	}

	public Object invoke(Object this_) {
		return invokeStatic(this_);
	}
}
