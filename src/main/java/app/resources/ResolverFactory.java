/*
 * Builds a ResolvedResource for a named resource using the supplied ResourceLookup.
 */
package app.resources;

import android.content.Context;

public interface ResolverFactory {
    ResolvedResource createResolver(Context context, String resourceName, ResourceLookup resourceLookup);
}
