/*
 * Calls a suspending block with the given argument and returns its result.
 */
package app.coroutines

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.SuspendBlock(
    argument: Any?,
    block: suspend (Any?) -> Any?,
): Any? {
    return block(argument);
}
