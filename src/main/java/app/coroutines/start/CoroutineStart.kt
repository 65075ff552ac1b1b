package app.coroutines.start

import app.coroutines.Resumable
import app.functions.TwoArgFunction
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

/** Starts block on receiver with a completion that has no context of its own. */
@Suppress("UNCHECKED_CAST")
fun RestrictedStart(completion: Resumable, receiver: Any?, block: TwoArgFunction): Resumable =
    (block as suspend Any?.() -> Any?).createCoroutineUnintercepted(receiver, completion) as Resumable

/** Starts block on receiver with a completion that runs in context. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun InterceptedStart(completion: Resumable, context: CoroutineContext, block: TwoArgFunction, receiver: Any?): Resumable =
    (block as suspend Any?.() -> Any?).createCoroutineUnintercepted(receiver, completion) as Resumable

object SuspendMarker {
    @JvmField
    val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}
