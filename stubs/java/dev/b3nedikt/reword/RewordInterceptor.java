/* Stand-in for Reword's RewordInterceptor (reword 4.0.4, not served here), an object, so Java reaches it as INSTANCE: rewords each inflated view. */
package dev.b3nedikt.reword;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

public final class RewordInterceptor implements Interceptor {
    public static final RewordInterceptor INSTANCE = new RewordInterceptor();

    private RewordInterceptor() {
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
