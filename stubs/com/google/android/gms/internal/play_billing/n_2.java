// Stand-in for the billing library's purchase list, here always empty.
package com.google.android.gms.internal.play_billing;

public final class n_2 extends f_2 {
    public static final n_2 o = new n_2();
}
