// Stand-in for the billing library's immutable list, here always empty.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;

public class f_2 extends AbstractList<Object> {
    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int size() {
        return 0;
    }
}
