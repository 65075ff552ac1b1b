package app.coroutines.impl

import app.coroutines.Resumable

/** A continuation that can hand back its dispatcher-wrapped form. */
interface InterceptableContinuation {
    fun intercepted(): Resumable
}

/** A suspend lambda that builds its own continuation. */
interface SuspendLambdaBase {
    fun create(value: Any?, completion: Resumable): Resumable
}
