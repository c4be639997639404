/*
 * Builds the pair that ExceptionInfo's constructors unpack: a vector of superclass constructor
 * arguments, then the state that is kept as the data field.
 */
package talrotia.clojure.tools.reader.impl;

import clojure.lang.AFunction;
import clojure.lang.RT;

/**
 * -init: returns [[superclass-args...] state], the shape that ExceptionInfo's private
 * constructors read; the state becomes the data field.
 */
public final class ExceptionInfo$_init extends AFunction {

	public static Object invokeStatic(Object s, Object data) {
		// For "boom" and {:a 1} this yields [["boom"] {:a 1}], and the three-argument form gives
		// [["boom" t] {:a 1}], with the cause after the message.
		return RT.vector(new Object[]{RT.vector(new Object[]{s}), data});
	}

	public static Object invokeStatic(Object s, Object data, Object throwable) {
		return RT.vector(new Object[]{RT.vector(new Object[]{s, throwable}), data});
	}

	public Object invoke(Object s, Object data) {
		return invokeStatic(s, data);
	}

	public Object invoke(Object s, Object data, Object throwable) {
		return invokeStatic(s, data, throwable);
	}
}
