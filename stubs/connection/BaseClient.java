// Stand-in for a Play services connection internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package connection;

public abstract class BaseClient {
    public FailedListener failedListener;

    public abstract Object getScopes();

    public abstract void getRemoteService(Object accountAccessor, Object scopes);
}
