package app.base

/** The failure box of a result, as ChartUtils' coroutine helpers hand it on. */
class FailedResult(@JvmField val exception: Throwable)
