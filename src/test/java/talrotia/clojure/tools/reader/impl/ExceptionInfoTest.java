/*
 * Tests ExceptionInfo by loading its namespace and then driving its constructor, accessors,
 * stack-trace printing and main through the Clojure vars that back them. The read and fn helpers
 * turn Clojure source into data and callable functions. withRoot swaps a var's root for the length
 * of a body, so a test can override or unbind one method. The trace helper captures what each
 * printStackTrace arity prints. Nested withRoot calls show which var wins when several are bound.
 */
package talrotia.clojure.tools.reader.impl;

import static org.junit.jupiter.api.Assertions.*;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.Keyword;
import clojure.lang.Namespace;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs each use of the library through the real classes as the library loads them; a test that
 * rebinds a var puts back the root it found.
 */
class ExceptionInfoTest {

	static final String NS = "talrotia.clojure.tools.reader.impl.ExceptionInfo";
	/**
	 * A one-entry map shared by the tests; its printed form {:a 1} appears in each expected
	 * toString string.
	 */
	static final IPersistentMap DATA = (IPersistentMap) RT.readString("{:a 1}");

	static Object read(String s) {
		return RT.readString(s);
	}

	/**
	 * Evaluating through clojure.core/eval turns a (fn ...) form into a callable IFn.
	 */
	static IFn fn(String src) {
		return (IFn) RT.var("clojure.core", "eval").invoke(read(src));
	}

	/**
	 * A null root unbinds the var, so the class treats that method as undefined.
	 */
	static void withRoot(String name, Object root, Runnable body) {
		Var v = RT.var(NS, name);
		// hasRoot is recorded because an unbound var's raw root is not a value to bind back; a var
		// that started unbound is left unbound afterwards.
		boolean had = v.hasRoot();
		Object old = v.getRawRoot();
		if (root == null)
			v.unbindRoot();
		else
			v.bindRoot(root);
		try {
			body.run();
		} finally {
			if (had)
				v.bindRoot(old);
			else
				v.unbindRoot();
		}
	}

	@Test
	void loadingTheNamespaceBindsItsVarsWithMetadataAndRefersCore() {
		// require loads the namespace so its vars and their metadata exist; each expected row
		// holds the var name, source line and arglists.
		RT.var("clojure.core", "require").invoke(Symbol.intern(NS));
		Object[][] expected = {{"-init", 17, "([s data] [s data throwable])"}, {"-getData", 23, "([this])"},
				{"-toString", 26, "([this])"}};
		for (Object[] x : expected) {
			Var v = RT.var(NS, (String) x[0]);
			assertTrue(v.hasRoot(), (String) x[0]);
			IPersistentMap meta = v.meta();
			assertEquals(x[1], meta.valAt(Keyword.intern("line")));
			assertEquals("talrotia/clojure/tools/reader/impl/ExceptionInfo.clj", meta.valAt(Keyword.intern("file")));
			assertEquals(read((String) x[2]), meta.valAt(Keyword.intern("arglists")));
		}
		Namespace ns = Namespace.find(Symbol.intern(NS));
		// The namespace maps map to the same Var as clojure.core/map, which shows that loading
		// referred core.
		assertSame(RT.var("clojure.core", "map"), ns.getMapping(Symbol.intern("map")));
	}

	@Test
	void throwAndCatchCarriesMessageAndData() {
		ExceptionInfo e = assertThrows(ExceptionInfo.class, () -> {
			throw new ExceptionInfo("boom", DATA);
		});
		assertEquals("boom", e.getMessage());
		assertEquals(DATA, e.getData());
		// The class name, message and printed data are joined as "name: message data".
		assertEquals(NS + ": boom {:a 1}", e.toString());
	}

	@Test
	void causeIsKeptAndPrintedInTheTrace() {
		IllegalStateException cause = new IllegalStateException("inner");
		ExceptionInfo e = new ExceptionInfo("outer", DATA, cause);
		assertSame(cause, e.getCause());
		String trace = trace(e, 1);
		assertTrue(trace.startsWith(NS + ": outer {:a 1}"), trace);
		assertTrue(trace.contains("Caused by: java.lang.IllegalStateException: inner"), trace);
	}

	static final String[] PRINT_VARS = {"-printStackTrace-PrintStream", "-printStackTrace-PrintWriter", "-printStackTrace-void"};

	// how: 0 to a PrintStream, 1 to a PrintWriter, 2 with no argument (System.err).
	static String trace(ExceptionInfo e, int how) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		StringWriter chars = new StringWriter();
		PrintStream err = System.err;
		if (how == 0)
			e.printStackTrace(new PrintStream(bytes, true));
		else if (how == 1)
			e.printStackTrace(new PrintWriter(chars, true));
		else {
			// The no-argument printStackTrace writes to System.err, so it is redirected into bytes
			// and restored in finally even if printing throws.
			System.setErr(new PrintStream(bytes, true));
			try {
				e.printStackTrace();
			} finally {
				System.setErr(err);
			}
		}
		// Only the PrintWriter case writes to chars; the other two write to bytes.
		return how == 1 ? chars.toString() : bytes.toString();
	}

	@Test
	void printStackTracePrefersItsArityVarThenTheSharedVarThenThrowable() {
		ExceptionInfo e = new ExceptionInfo("boom", DATA);
		for (int i = 0; i < PRINT_VARS.length; i++) {
			int how = i;
			// The arity var is bound inside the shared one, so the arity function prints "arity".
			// Once it is restored, the shared function prints "shared". With neither bound,
			// Throwable's own trace begins with toString. The optional w falls back to System.err
			// for the no-argument arity.
			withRoot("-printStackTrace", fn("(fn [_ & [w]] (.print (or w System/err) \"shared\"))"), () -> {
				withRoot(PRINT_VARS[how], fn("(fn [_ & [w]] (.print (or w System/err) \"arity\"))"),
						() -> assertEquals("arity", trace(e, how)));
				assertEquals("shared", trace(e, how));
			});
			assertTrue(trace(e, how).startsWith(e.toString()), PRINT_VARS[how]);
		}
	}

	@Test
	void rebindingAVarOverridesAnExistingInstanceAndUnbindingFallsBack() {
		ExceptionInfo e = new ExceptionInfo("boom", DATA);
		// The override reaches an instance made earlier, and toString picks up the overridden
		// message.
		withRoot("-getMessage", fn("(fn [_] \"over\")"), () -> {
			assertEquals("over", e.getMessage());
			assertEquals(NS + ": over {:a 1}", e.toString());
		});
		assertEquals("boom", e.getMessage());
	}

	@Test
	void mainPassesSeparateArgumentsOrSaysMainIsNotDefined() {
		Object[] got = new Object[1];
		// main hands the two strings to -main as two separate invoke arguments.
		withRoot("-main", new AFn() {
			public Object invoke(Object a, Object b) {
				got[0] = List.of(a, b);
				return null;
			}
		}, () -> ExceptionInfo.main(new String[]{"a", "b"}));
		assertEquals(List.of("a", "b"), got[0]);
		// With -main back to unbound, main throws instead.
		UnsupportedOperationException x = assertThrows(UnsupportedOperationException.class,
				() -> ExceptionInfo.main(new String[0]));
		assertTrue(x.getMessage().contains("-main not defined"), x.getMessage());
	}

	@Test
	void unboundVarsThrowInsteadOfFallingBack() {
		ExceptionInfo e = new ExceptionInfo("boom", DATA);
		int[] filled = {0};
		// The counter shows that with -init unbound the constructor throws before
		// -fillInStackTrace runs.
		withRoot("-fillInStackTrace", new AFn() {
			public Object invoke(Object self) {
				filled[0]++;
				return self;
			}
		}, () -> withRoot("-init", null, () -> assertThrows(UnsupportedOperationException.class,
				() -> new ExceptionInfo("boom", DATA))));
		assertEquals(0, filled[0], "no instance is made without -init");
		withRoot("-getData", null, () -> assertThrows(UnsupportedOperationException.class, e::getData));
		assertThrows(CloneNotSupportedException.class, e::clone);
	}
}
