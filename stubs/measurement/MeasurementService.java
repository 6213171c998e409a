// Stand-in for the remote measurement service (another program): keeps what it receives and answers from it.
package measurement;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MeasurementService extends Service {
    public final Stub binder = new Stub();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static final class Stub extends Binder implements ServiceBinder {
        /** The calls received, as "call kind appId dmaConsent". */
        public final List<String> received = new ArrayList<>();
        public final Map<String, String> configs = new HashMap<>();
        private final Map<String, String> instanceIds = new HashMap<>();

        /** The app's config for each asked service type. */
        @Override
        public synchronized Object fetchConfig(AppRecord app, FilterList filters) {
            Map<Integer, String> answer = new HashMap<>();
            for (int id : filters.ids) {
                answer.put(id, configs.get(app.appId));
            }
            return answer;
        }

        @Override
        public synchronized void reset(AppRecord app, int reason) {
            received.add("reset " + reason + " " + app.appId + " " + app.dmaConsent);
        }

        @Override
        public synchronized void sendAppRecord(AppRecord app, int kind) {
            received.add("appRecord " + kind + " " + app.appId + " " + app.dmaConsent);
        }

        @Override
        public synchronized String getAppInstanceId(AppRecord app) {
            return instanceIds.computeIfAbsent(app.appId, id -> UUID.randomUUID().toString());
        }

        @Override
        public synchronized void sendConfig(AppRecord app, String config) {
            configs.put(app.appId, config);
        }
    }
}
