// Stand-in for the billing library's empty list.
package com.google.android.gms.internal.play_billing;

public final class h_2 {
    public static final f_2 l = new f_2();
}
