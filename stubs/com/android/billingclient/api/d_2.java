// Stand-in for the billing library's results.
package com.android.billingclient.api;

public final class d_2 {
    public static final a_2 k = new a_2(3, "Billing service unavailable on device.");
}
