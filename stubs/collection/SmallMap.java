// Stand-in for an AndroidX collection internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package collection;

import java.util.HashMap;

public final class SmallMap extends HashMap {
    public SmallMap(int capacity) {
        throw new UnsupportedOperationException();
    }
}
