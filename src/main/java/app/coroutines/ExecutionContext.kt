package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

typealias Resumable = Continuation<Any?>
typealias ExecutionContext = CoroutineContext
typealias ContextElement = CoroutineContext.Element
typealias ContextKey = CoroutineContext.Key<*>

object EmptyExecutionContext {
    @JvmField
    val instance: CoroutineContext = EmptyCoroutineContext
}

/** Folds one element into an accumulated context, as CoroutineContext.plus does. */
object ContextMerger {
    @JvmField
    val instance: (CoroutineContext, CoroutineContext.Element) -> CoroutineContext = { acc, element -> acc + element }
}
