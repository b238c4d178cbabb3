// Stand-in for Material's text-field end-icon internals that the build merged into ActionClickListener (obfuscated,
// served by no registry): only the members ActionClickListener names. Nothing in the app runs it.
package endicon;

import android.widget.EditText;

public abstract class ClearableInput {
    public EditText editText;

    public abstract void refresh();
}
