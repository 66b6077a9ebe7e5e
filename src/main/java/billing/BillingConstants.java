package billing;

import androidx.annotation.NonNull;

/**
 * Wrapper class for misc billing client constants.
 */
public final class BillingConstants {

    /** Name of the packed library. */
    @NonNull
    public static final String PACKAGE_NAME = "com.android.billingclient";
    /** Version name of the library. */
    @NonNull public static final String VERSION_NAME = "6.1.0";
}
