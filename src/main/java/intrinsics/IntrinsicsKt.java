package intrinsics;

/**
 * Stands for Kotlin's kotlin.jvm.internal.Intrinsics under a second name; see runtime.IntrinsicsKt.
 */
public final class IntrinsicsKt extends runtime.IntrinsicsKt {
}
