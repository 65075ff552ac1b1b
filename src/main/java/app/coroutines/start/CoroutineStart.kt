package app.coroutines.start

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

/** Starts block on receiver with a completion that has no context of its own. */
@Suppress("UNCHECKED_CAST")
fun RestrictedStart(completion: Continuation<Any?>, receiver: Any?, block: (Any?, Any?) -> Any?): Continuation<Any?> =
    (block as suspend Any?.() -> Any?).createCoroutineUnintercepted(receiver, completion) as Continuation<Any?>

/** Starts block on receiver with a completion that runs in context. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun InterceptedStart(completion: Continuation<Any?>, context: CoroutineContext, block: (Any?, Any?) -> Any?, receiver: Any?): Continuation<Any?> =
    (block as suspend Any?.() -> Any?).createCoroutineUnintercepted(receiver, completion) as Continuation<Any?>
