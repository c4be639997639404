;; Throws, catches and prints an ExceptionInfo, then prints the trace of one made with a cause.
(import 'talrotia.clojure.tools.reader.impl.ExceptionInfo)

(try
  (throw (ExceptionInfo. "boom" {:a 1}))
  (catch ExceptionInfo e
    (println (.getMessage e))
    (println (.getData e))
    (println (str e))))

(.printStackTrace (ExceptionInfo. "outer" {:b 2} (IllegalStateException. "inner")))
