// Stand-in for a Material view internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package layout;

public abstract class PaddingState {
    public int start;
    public int top;
    public int end;
    public int bottom;
}
