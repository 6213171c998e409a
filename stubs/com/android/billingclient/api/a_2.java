// Stand-in for the billing library's result: code and message.
package com.android.billingclient.api;

public final class a_2 {
    public final int code;
    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
