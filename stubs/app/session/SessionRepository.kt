// Stand-in for a Firebase Sessions internal that the build merged into app/session (obfuscated, served by no
// registry): only the members the merged continuations name. Nothing in the app runs it.
package app.session

import app.coroutines.FetchBlock
import kotlin.coroutines.Continuation

internal abstract class SessionRepository {
    abstract val dispatcher: SessionDispatcher
}

internal interface SessionDispatcher {
    fun runOn(block: FetchBlock, continuation: Continuation<Any?>): Any?
}
