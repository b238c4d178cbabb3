package app.coroutines

import java.io.Writer

/**
 * A one-argument function picked by kind. Kind 4, the logcat dump of the bug report, writes each
 * line it gets to the writer it holds.
 */
class DispatchingFunction(private val kind: Int, private val target: Any) : (Any?) -> Unit {

    override fun invoke(line: Any?) {
        (target as Writer).write("$line\n")
    }
}
