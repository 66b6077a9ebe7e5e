/* Stand-in for Reword's RewordInterceptor (reword 4.0.4, not served here), under the shrunk names the code uses: rewords each inflated view. */
package dev.b3nedikt.reword;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

public final class a_2 implements Interceptor {
    public static final a_2 b = new a_2();

    private a_2() {
    }

    @Override
    public InflateResult intercept(Interceptor.Chain chain) {
        InflateResult result = chain.proceed(chain.request());
        if (result.view() != null) {
            Reword.onInflated(result.view(), result.attrs());
        }
        return result;
    }
}
