package app.jobs

/** A block that ended with cause; handled tells whether it was already reported. */
class CompletedWithError(@JvmField val handled: Boolean, @JvmField val cause: Throwable)

/** Wraps a job state that is not yet complete. */
class IncompleteBox(@JvmField val state: Any?)

object JobStates {
    @JvmField
    val completingAlready = Any()
}

/** A coroutine scope that takes a proposed final state and answers the state it moved to. */
interface ScopeTask {
    fun makeCompletingOnce(proposedUpdate: Any?): Any?
}
