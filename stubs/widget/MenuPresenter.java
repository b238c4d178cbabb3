// Stand-in for a Material view internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class MenuPresenter {
    public int topInset;
    public boolean useTopInset;
    public View menuView;
    public ViewGroup headerLayout;
}
