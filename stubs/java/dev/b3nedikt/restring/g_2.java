/* Stand-in for Restring's RestringConfig and its builder (restring 5.2.2, not served here), under the shrunk names the code uses. */
package dev.b3nedikt.restring;

public final class g_2 {
    final boolean persist;
    final StringRepository repository;
    final f_2.a_2 stringsLoader;

    g_2(a_2 builder) {
        this.persist = builder.persist;
        this.repository = builder.repository;
        this.stringsLoader = builder.stringsLoader;
    }

    public static final class a_2 {
        boolean persist;
        StringRepository repository;
        f_2.a_2 stringsLoader;

        /** Whether strings are kept (persist). */
        public a_2 h(boolean persist) {
            this.persist = persist;
            return this;
        }

        /** The string repository. */
        public a_2 j(StringRepository repository) {
            this.repository = repository;
            return this;
        }

        /** Loader whose strings are put into the repository at init. */
        public a_2 k(f_2.a_2 stringsLoader) {
            this.stringsLoader = stringsLoader;
            return this;
        }

        public g_2 a() {
            return new g_2(this);
        }
    }
}
