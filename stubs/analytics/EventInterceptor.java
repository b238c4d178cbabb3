// Stand-in for a Google Analytics (measurement) internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package analytics;

import android.os.Bundle;

public interface EventInterceptor {
    void onEvent(String origin, String name, Bundle params);
}
