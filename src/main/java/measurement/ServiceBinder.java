package measurement;

/** The remote measurement service's interface: the calls that the tasks make. */
public interface ServiceBinder {
    Object fetchConfig(AppRecord app, FilterList filters);

    void reset(AppRecord app, int reason);

    void sendAppRecord(AppRecord app, int kind);

    String getAppInstanceId(AppRecord app);

    void sendConfig(AppRecord app, String config);
}
