/*
 * Initialises the Clojure namespace behind ExceptionInfo and binds three of its vars to function
 * objects. The static block first has __init0 fill the static fields with vars, keywords and
 * metadata maps. Then, under pushed namespace and class-loader bindings, load switches into the
 * namespace and gives -init, -getData and -toString their metadata and root values. Other
 * ExceptionInfo vars get no value here, so their methods keep their fallbacks unless something
 * else binds them.
 */
package talrotia.clojure.tools.reader.impl;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.Keyword;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

import java.util.Arrays;

public class ExceptionInfo__init {

	public static Var inNsVar;
	public static AFn nsSymbol;
	public static Var initVar;
	public static Keyword fileKeyword;
	public static Keyword lineKeyword;
	public static Object initLine;
	public static Keyword arglistsKeyword;
	public static Object initArglists;
	public static AFn initMeta;
	public static Var getDataVar;
	public static Object getDataLine;
	public static Object getDataArglists;
	public static AFn getDataMeta;
	public static Var toStringVar;
	public static Object toStringLine;
	public static Object toStringArglists;
	public static AFn toStringMeta;
	
	static {
		try {
			__init0();
			// pushNSandLoader pushes thread bindings for the current namespace and the loader; the
			// finally pops them even when load throws, so in-ns does not leave the calling thread
			// in this namespace.
			clojure.lang.Compiler.pushNSandLoader(Class.forName("talrotia.clojure.tools.reader.impl.ExceptionInfo__init").getClassLoader());
			try {
				load();
			} finally {
				Var.popThreadBindings();
			}
		} catch (Throwable t) {
			// Lets checked exceptions leave the static block, which cannot declare them.
			throw rethrow(t);
		}
	}
	
	// Switches to the namespace and binds the -init, -getData and -toString vars.
	static public void load() {
		((IFn)inNsVar.getRawRoot()).invoke(nsSymbol);
		new ExceptionInfo$loading__4784__auto__().invoke();
		// Metadata is set before bindRoot, so each var carries its arglists as soon as it has a
		// value; once bound, the isBound checks in ExceptionInfo pick up these functions.
		initVar.setMeta((IPersistentMap)initMeta);
		initVar.bindRoot(new ExceptionInfo$_init());
		getDataVar.setMeta((IPersistentMap)getDataMeta);
		getDataVar.bindRoot(new ExceptionInfo$_getData());
		toStringVar.setMeta((IPersistentMap)toStringMeta);
		toStringVar.bindRoot(new ExceptionInfo$_toString());
	}
	
	public static void __init0() {
		inNsVar = RT.var("clojure.core", "in-ns");
		// The namespace symbol carries :skip-wiki true metadata and is what in-ns receives.
		nsSymbol = (AFn)Symbol.intern(null, "talrotia.clojure.tools.reader.impl.ExceptionInfo").withMeta(RT.map(new Object[]{RT.keyword(null, "skip-wiki"),Boolean.TRUE}));
		initVar = RT.var("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-init");
		fileKeyword = RT.keyword(null, "file");
		lineKeyword = RT.keyword(null, "line");
		initLine = Integer.valueOf(17);
		arglistsKeyword = RT.keyword(null, "arglists");
		// Two arities, [s data] and [s data throwable], matching the two callInit overloads in
		// ExceptionInfo.
		initArglists = PersistentList.create(Arrays.asList(new Object[]{RT.vector(new Object[]{Symbol.intern(null, "s"),Symbol.intern(null, "data")}),RT.vector(new Object[]{Symbol.intern(null, "s"),Symbol.intern(null, "data"),Symbol.intern(null, "throwable")})}));
		// Each metadata map holds :arglists, :line and :file, the same shape used for -getData and
		// -toString below.
		initMeta = (AFn)RT.map(new Object[]{arglistsKeyword,initArglists,lineKeyword,initLine,fileKeyword,"talrotia/clojure/tools/reader/impl/ExceptionInfo.clj"});
		getDataVar = RT.var("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-getData");
		getDataLine = Integer.valueOf(23);
		// A single arity [this], with this tagged as ExceptionInfo, matching getData's
		// one-argument invoke.
		getDataArglists = PersistentList.create(Arrays.asList(new Object[]{RT.vector(new Object[]{Symbol.intern(null, "this").withMeta(RT.map(new Object[]{RT.keyword(null, "tag"),Symbol.intern(null, "talrotia.clojure.tools.reader.impl.ExceptionInfo")}))})}));
		getDataMeta = (AFn)RT.map(new Object[]{arglistsKeyword,getDataArglists,lineKeyword,getDataLine,fileKeyword,"talrotia/clojure/tools/reader/impl/ExceptionInfo.clj"});
		toStringVar = RT.var("talrotia.clojure.tools.reader.impl.ExceptionInfo", "-toString");
		toStringLine = Integer.valueOf(26);
		toStringArglists = PersistentList.create(Arrays.asList(new Object[]{RT.vector(new Object[]{Symbol.intern(null, "this").withMeta(RT.map(new Object[]{RT.keyword(null, "tag"),Symbol.intern(null, "talrotia.clojure.tools.reader.impl.ExceptionInfo")}))})}));
		toStringMeta = (AFn)RT.map(new Object[]{arglistsKeyword,toStringArglists,lineKeyword,toStringLine,fileKeyword,"talrotia/clojure/tools/reader/impl/ExceptionInfo.clj"});
	}

	// Throws any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Same unchecked-throw helper as in ExceptionInfo, kept here so the static block can use
		// it.
		throw (T) thrown;
	}
}
