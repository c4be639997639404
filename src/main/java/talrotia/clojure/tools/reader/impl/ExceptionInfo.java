/*
 * Defines an unchecked exception whose construction and Throwable methods are handed to functions
 * held in Clojure vars of a namespace with the class's own name. Loading the class runs
 * clojure.core/load on that namespace. Each constructor then calls -init, which must return a
 * pair: its first element lists the superclass arguments and its second becomes the data field.
 * Each overridden method looks up its var at call time and invokes the bound function with this as
 * the first argument. When the var is unbound it falls back to the Throwable behaviour, except
 * getData and main, which throw UnsupportedOperationException.
 */
package talrotia.clojure.tools.reader.impl;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.RT;
import clojure.lang.Var;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Java class backed by the namespace of the same name: each method calls the
 * matching var of that namespace when it is bound and otherwise falls back to
 * the superclass.
 */
public class ExceptionInfo extends RuntimeException {

	/**
	 * Vars are interned as private in the namespace when the class initialises. These field
	 * initialisers run before the static block below, so the vars exist before load may bind them;
	 * a var that stays unbound sends its method down the fallback path.
	 */
	private static final Var initVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-init");
	private static final Var mainVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-main");
	private static final Var getDataVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-getData");
	private static final Var getLocalizedMessageVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo",
			"-getLocalizedMessage");
	private static final Var fillInStackTraceVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-fillInStackTrace");
	private static final Var printStackTraceVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-printStackTrace");
	private static final Var toStringVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-toString");
	private static final Var getMessageVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-getMessage");
	private static final Var getCauseVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-getCause");
	private static final Var getStackTraceVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-getStackTrace");
	private static final Var initCauseVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-initCause");
	private static final Var hashCodeVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-hashCode");
	private static final Var cloneVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-clone");
	private static final Var setStackTraceVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-setStackTrace");
	private static final Var equalsVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-equals");
	private static final Var printStackTracePrintStreamVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo",
			"-printStackTrace-PrintStream");
	private static final Var printStackTraceVoidVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-printStackTrace-void");
	private static final Var printStackTracePrintWriterVar = Var.internPrivate("talrotia.clojure.tools.reader.impl.ExceptionInfo",
			"-printStackTrace-PrintWriter");

	/**
	 * Set once per instance from the second element of the -init result; getData here does not
	 * read it, and returns whatever -getData returns.
	 */
	public final Object data;

	static {
		// Runs on first use of the class, before any constructor, so the namespace can put -init
		// and the other functions in place before callInit looks them up.
		RT.var("clojure.core", "load").invoke("/talrotia/clojure/tools/reader/impl/ExceptionInfo");
	}

	public ExceptionInfo(String s, IPersistentMap data) {
		// Delegates through a static helper because Java allows no instance code before the
		// superclass constructor runs; callInit computes the -init result first and the private
		// constructor unpacks it.
		this(callInit(s, data));
	}

	// -init returns [[superclass-args...] state]
	private ExceptionInfo(Object x) {
		// For example, an -init result of [["bad token"] {:pos 3}] gives the message "bad token"
		// and the data {:pos 3}; a first element that is not a String fails the cast with
		// ClassCastException.
		super((String) RT.nth(RT.nth(x, 0), 0));
		this.data = RT.nth(x, 1);
	}

	public ExceptionInfo(String s, IPersistentMap data, Throwable throwable) {
		this(callInit(s, data, throwable), throwable);
	}

	// The throwable parameter only tells this constructor apart; the cause comes from -init.
	private ExceptionInfo(Object x, Throwable throwable) {
		// Index 1 of the argument vector must be a Throwable or nil; nil reaches the superclass as
		// a null cause.
		super((String) RT.nth(RT.nth(x, 0), 0), (Throwable) RT.nth(RT.nth(x, 0), 1));
		this.data = RT.nth(x, 1);
	}

	private static Object callInit(String s, IPersistentMap data) {
		Var f = initVar;
		// An unbound var and a root bound to nil both lead to the exception, so construction fails
		// until the namespace defines -init.
		Object ff = f.isBound() ? f.get() : null;
		if (ff != null)
			return ((IFn) ff).invoke(s, data);
		else
			throw new UnsupportedOperationException("clojure.tools.reader.impl.ExceptionInfo/-init not defined");
	}

	private static Object callInit(String s, IPersistentMap data, Throwable throwable) {
		Var f = initVar;
		Object ff = f.isBound() ? f.get() : null;
		if (ff != null)
			return ((IFn) ff).invoke(s, data, throwable);
		else
			throw new UnsupportedOperationException("clojure.tools.reader.impl.ExceptionInfo/-init not defined");
	}

	public void printStackTrace(PrintStream s) {
		Var f = printStackTracePrintStreamVar;
		// Lookup order for this overload is -printStackTrace-PrintStream first, then the shared
		// -printStackTrace with the stream as second argument, then Throwable's own printing.
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		if (ff == null) {
			Var g = printStackTraceVar;
			IFn gg = g.isBound() ? (IFn) g.get() : null;
			if (gg != null)
				gg.invoke(this, s);
			else
				super.printStackTrace(s);
		} else {
			ff.invoke(this, s);
		}
	}

	public Object clone() {
		// super.clone() is Object.clone and declares the checked CloneNotSupportedException; the
		// catch passes it, and anything -clone throws, on unchanged through rethrow.
		try {
			Var f = cloneVar;
			IFn ff = f.isBound() ? (IFn) f.get() : null;
			if (ff != null)
				return ff.invoke(this);
			else
				return super.clone();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public Throwable getCause() {
		Var f = getCauseVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		if (ff != null)
			return (Throwable) ff.invoke(this);
		else
			return super.getCause();
	}

	public void printStackTrace() {
		// The no-argument form falls back to -printStackTrace called with only this, while the
		// stream and writer overloads also pass their target.
		Var f = printStackTraceVoidVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		if (ff == null) {
			Var g = printStackTraceVar;
			IFn gg = g.isBound() ? (IFn) g.get() : null;
			if (gg != null)
				gg.invoke(this);
			else
				super.printStackTrace();
		} else {
			ff.invoke(this);
		}
	}

	public int hashCode() {
		Var f = hashCodeVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		if (ff != null)
			return ((Number) ff.invoke(this)).intValue();
		else
			return super.hashCode();
	}

	public String getLocalizedMessage() {
		Var f = getLocalizedMessageVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		if (ff != null)
			return (String) ff.invoke(this);
		else
			return super.getLocalizedMessage();
	}

	public boolean equals(Object obj) {
		Var f = equalsVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		// -equals must return a Boolean; another type fails the cast and nil fails on unboxing.
		if (ff != null)
			return ((Boolean) ff.invoke(this, obj)).booleanValue();
		else
			return super.equals(obj);
	}

	public String toString() {
		Var f = toStringVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		if (ff != null)
			return (String) ff.invoke(this);
		else
			return super.toString();
	}

	public StackTraceElement[] getStackTrace() {
		Var f = getStackTraceVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		if (ff != null)
			return (StackTraceElement[]) ff.invoke(this);
		else
			return super.getStackTrace();
	}

	public Throwable fillInStackTrace() {
		Var f = fillInStackTraceVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		if (ff != null)
			return (Throwable) ff.invoke(this);
		else
			return super.fillInStackTrace();
	}

	public Throwable initCause(Throwable throwable) {
		Var f = initCauseVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		if (ff != null)
			return (Throwable) ff.invoke(this, throwable);
		else
			return super.initCause(throwable);
	}

	public void setStackTrace(StackTraceElement[] stackTraceElements) {
		Var f = setStackTraceVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		if (ff != null)
			ff.invoke(this, stackTraceElements);
		else
			super.setStackTrace(stackTraceElements);
	}

	public String getMessage() {
		Var f = getMessageVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		if (ff != null)
			return (String) ff.invoke(this);
		else
			return super.getMessage();
	}

	public void printStackTrace(PrintWriter s) {
		Var f = printStackTracePrintWriterVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		if (ff == null) {
			Var g = printStackTraceVar;
			IFn gg = g.isBound() ? (IFn) g.get() : null;
			if (gg != null)
				gg.invoke(this, s);
			else
				super.printStackTrace(s);
		} else {
			ff.invoke(this, s);
		}
	}

	public IPersistentMap getData() {
		Var f = getDataVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		// Unlike the other methods there is no superclass fallback here, so callers depend on
		// -getData being bound.
		if (ff != null)
			return (IPersistentMap) ff.invoke(this);
		else
			throw new UnsupportedOperationException("getData (clojure.tools.reader.impl.ExceptionInfo/-getData not defined?)");
	}

	public static void main(String[] args) {
		Var f = mainVar;
		IFn ff = f.isBound() ? (IFn) f.get() : null;
		// applyTo spreads the command-line strings as separate arguments; RT.seq of an empty array
		// is nil, so -main is then called with none.
		if (ff != null)
			ff.applyTo(RT.seq(args));
		else
			throw new UnsupportedOperationException("clojure.tools.reader.impl.ExceptionInfo/-main not defined");
	}

	// Throws any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the throw passes any throwable unchanged; the
		// RuntimeException return type only lets callers write throw rethrow(e) so the compiler
		// sees that path end.
		throw (T) thrown;
	}
}
