package n8;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stands for Kotlin's {@link Intrinsics} (kotlin-stdlib) under its shrunk name: i checks a parameter,
 * h an expression value, x throws for an uninitialised property. The name of the value comes first.
 */
public final class a_2 {
    public static void i(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void h(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void x(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
