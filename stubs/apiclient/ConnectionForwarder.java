// Stand-in for a Play services connection internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package apiclient;

public interface ConnectionForwarder {
    void onConnected();

    void onConnectionSuspended(int cause);
}
