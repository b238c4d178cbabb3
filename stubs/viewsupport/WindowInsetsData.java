// Stand-in for an AndroidX view-support internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package viewsupport;

public abstract class WindowInsetsData {
    public InsetsImpl impl;

    public abstract int left();

    public abstract int top();

    public abstract int right();

    public abstract int bottom();
}
