/*
 * A single-method callback that takes the two billing-library values passed to onResult.
 */
package purchases;

import com.android.billingclient.api.a_2;
import com.google.android.gms.internal.play_billing.n_2;

public interface PurchaseCallback {
    void onResult(a_2 result, n_2 purchases);
}
