package talrotia.clojure.tools.reader.impl;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

/**
 * The namespace's loading function: with the compiler's loader bound to this class's loader, it
 * refers clojure.core into the current namespace, which load() has just switched to.
 */
public final class ExceptionInfo$loading__4784__auto__ extends AFunction {

	public static final Var referVar = RT.var("clojure.core", "refer");
	public static final Symbol coreSymbol = Symbol.intern(null, "clojure.core");

	public static Object invokeStatic() {
		Var.pushThreadBindings(RT.mapUniqueKeys(new Object[]{clojure.lang.Compiler.LOADER, ExceptionInfo$loading__4784__auto__.class.getClassLoader()}));
		try {
			return ((IFn)referVar.getRawRoot()).invoke(coreSymbol);
		} finally {
			Var.popThreadBindings();
		}
	}

	public Object invoke() {
		return invokeStatic();
	}
}
