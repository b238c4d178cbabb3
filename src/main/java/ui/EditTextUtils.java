package ui;

import android.widget.EditText;

import kotlin.text.StringsKt;

/**
 * Whether the text of a field contains a string anywhere, case-sensitively (Kotlin's
 * CharSequence.contains).
 */
public final class EditTextUtils {
    public static boolean textContains(EditText field, String part) {
        return StringsKt.contains(field.getText(), part, false);
    }
}
