/*
 * Runs one step of session fetching as a suspendable block: it wraps the repository in a
 * FetchBlock, hands that to the repository's dispatcher, then finishes with Unit. The label field
 * records whether the hand-off has happened, so a resumption after suspension goes straight to
 * checking the result.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.session

import app.coroutines.FetchBlock
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

internal class SessionFetchContinuation(
    private val repository: SessionRepository,
    continuation: Continuation<Any?>?,
) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return SessionFetchContinuation(repository, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        // A fresh instance per call keeps each run's label separate.
        return (create(p1, p2) as SessionFetchContinuation).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val state = COROUTINE_SUSPENDED

        when (label) {
            0 -> {
                result.getOrThrow()
                val fetchBlock = FetchBlock(1, repository)
                label = 1
                // Returning the marker suspends the caller, and resuming re-enters with label 1.
                if (repository.dispatcher.runOn(fetchBlock, this) === state) return state
            }
            1 -> {
                result.getOrThrow()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
