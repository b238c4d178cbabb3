/*
 * Recovers from a failed read of stored session data: given a flow collector and the error, it
 * logs the error and emits SessionSnapshot(true) to that collector in place of the data, then
 * completes with Unit. Each invoke builds a new instance that holds the collector and error in
 * fields. The label moves from 0 to 1 once the emit has been started.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.session

import android.util.Log
import app.datastore.SessionSnapshot
import app.datastore.SessionState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3

internal class SessionReadErrorContinuation(
    arity: Int,
    continuation: Continuation<Any?>?,
) : SuspendLambda(arity, continuation), Function3<FlowCollector<SessionState>, Throwable, Continuation<Unit>?, Any?> {
    private var label = 0
    var collector: FlowCollector<SessionState>? = null
    var error: Throwable? = null

    override fun invoke(
        collector: FlowCollector<SessionState>,
        cause: Throwable,
        completion: Continuation<Unit>?,
    ): Any? {
        val continuation = SessionReadErrorContinuation(3, completion as Continuation<Any?>?)
        continuation.collector = collector
        continuation.error = cause
        return continuation.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val state = COROUTINE_SUSPENDED

        when (label) {
            0 -> {
                result.getOrThrow()
                val flowCollector = collector!!
                Log.e("FirebaseSessionsRepo", "Error reading stored session data.", error)
                val sessionState = SessionSnapshot(true)
                // Cleared before emitting, so during a suspended emit only the local copy refers
                // to the collector.
                collector = null
                label = 1
                if ((suspend { flowCollector.emit(sessionState) }).startCoroutineUninterceptedOrReturn(this as Continuation<Unit>) === state) return state
            }
            1 -> {
                // Rethrows any failure from the emit; otherwise completion returns Unit.
                result.getOrThrow()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
