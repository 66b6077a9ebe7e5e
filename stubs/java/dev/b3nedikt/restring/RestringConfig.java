/* Stand-in for Restring's RestringConfig and its Builder (restring 5.2.2, not served here), under the shrunk member names the code uses. */
package dev.b3nedikt.restring;

public final class RestringConfig {
    final boolean persist;
    final StringRepository repository;
    final Restring.StringsLoader stringsLoader;

    RestringConfig(Builder builder) {
        this.persist = builder.persist;
        this.repository = builder.repository;
        this.stringsLoader = builder.stringsLoader;
    }

    public static final class Builder {
        boolean persist;
        StringRepository repository;
        Restring.StringsLoader stringsLoader;

        /** Whether strings are kept (persist). */
        public Builder h(boolean persist) {
            this.persist = persist;
            return this;
        }

        /** The string repository. */
        public Builder j(StringRepository repository) {
            this.repository = repository;
            return this;
        }

        /** Loader whose strings are put into the repository at init. */
        public Builder k(Restring.StringsLoader stringsLoader) {
            this.stringsLoader = stringsLoader;
            return this;
        }

        public RestringConfig a() {
            return new RestringConfig(this);
        }
    }
}
