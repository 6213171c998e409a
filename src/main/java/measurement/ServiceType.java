/*
 * One constant, SGTM_CLIENT, whose numeric id is 1.
 */
package measurement;

public enum ServiceType {
    SGTM_CLIENT(1);

    public final int id;

    ServiceType(int id) {
        this.id = id;
    }
}
