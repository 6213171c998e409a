// Stand-in for an outside measurement library class: the init parameters.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class j0_2 {
    /** Time. */
    public long k;
    /** Origin. */
    public String o;
    /** Consent and allow_personalized_ads. */
    public Bundle q;
}
