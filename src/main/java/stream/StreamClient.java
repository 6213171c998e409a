/*
 * Holds a Listener, set once at construction, whose onMessage accepts one message object.
 */
package stream;

import com.google.protobuf.w_2;

public final class StreamClient {
    public interface Listener {
        void onMessage(w_2 message);
    }

    public final Listener listener;

    public StreamClient(Listener listener) {
        this.listener = listener;
    }
}
