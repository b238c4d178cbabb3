/*
 * Maps a resource name to an integer id within a given Context.
 */
package app.resources;

import android.content.Context;

public interface ResourceLookup {
    int findId(Context context, String resourceName);
    int findIdOrDefault(Context context, String resourceName, boolean useDefault);
}
