// Stand-in for an androidx.activity back-callback internal that the build merged into androidx.activity.z_2
// (obfuscated, served by no registry): only the member z_2 names. Nothing in the app runs it.
package actions;

public interface LazyAction {
    void perform();
}
