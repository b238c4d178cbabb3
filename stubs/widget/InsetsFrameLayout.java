// Stand-in for a Material view internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package widget;

import android.graphics.Rect;

public abstract class InsetsFrameLayout {
    public Rect insets;
    public Object insetForeground;
    public MenuPresenter r;

    public abstract void setWillNotDraw(boolean willNotDraw);

    public abstract void postInvalidateOnAnimation();
}
