// Stand-in for a Material view internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package widget;

import android.view.View;

import layout.PaddingState;
import viewsupport.WindowInsetsData;

public interface PaddingInsetsListener {
    WindowInsetsData applyInsetsWithPadding(View view, WindowInsetsData insets, PaddingState padding);
}
