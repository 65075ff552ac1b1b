package app.coroutines.impl

import kotlin.coroutines.Continuation

/** A continuation that can hand back its dispatcher-wrapped form. */
interface InterceptableContinuation {
    fun intercepted(): Continuation<Any?>
}

/** A suspend lambda that builds its own continuation. */
interface SuspendLambdaBase {
    fun create(value: Any?, completion: Continuation<Any?>): Continuation<Any?>
}
