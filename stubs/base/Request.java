// Stand-in for a Volley delivery internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package base;

public abstract class Request {
    public Object lock;
    public boolean responseDelivered;

    public abstract void addMarker(String tag);
}
