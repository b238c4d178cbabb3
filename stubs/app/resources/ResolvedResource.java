// Stand-in for a library type that app.resources.ResolverFactory names (served by no registry); nothing in the app
// implements or runs it.
package app.resources;

public interface ResolvedResource {
}
