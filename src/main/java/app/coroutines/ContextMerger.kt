package app.coroutines

import kotlin.coroutines.CoroutineContext

/** Folds one element into an accumulated context, as CoroutineContext.plus does. */
object ContextMerger {
    @JvmField
    val instance: (CoroutineContext, CoroutineContext.Element) -> CoroutineContext = { acc, element -> acc + element }
}
