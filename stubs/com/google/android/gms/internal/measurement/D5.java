// Stand-in for an outside measurement library class: a flag read.
package com.google.android.gms.internal.measurement;

public final class D5 {
    public static boolean b() {
        return true;
    }
}
