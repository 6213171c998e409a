package measurement;

import java.util.List;

/** The service types that a config fetch asks for. */
public final class FilterList {
    public final List<Integer> ids;

    public FilterList(List<Integer> ids) {
        this.ids = ids;
    }
}
