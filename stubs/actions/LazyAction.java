// Stand-in for an androidx.activity back-callback internal that the build merged into androidx.activity.ScreenBackInvokedCallback
// (obfuscated, served by no registry): only the member ScreenBackInvokedCallback names. Nothing in the app runs it.
package actions;

public interface LazyAction {
    void perform();
}
