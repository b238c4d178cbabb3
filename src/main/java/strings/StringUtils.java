package strings;

import kotlin.text.StringsKt;

/**
 * Stands for Kotlin's CharSequence.startsWith (kotlin-stdlib), case-sensitive.
 */
public final class StringUtils {
    public static boolean startsWith(CharSequence text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }
}
