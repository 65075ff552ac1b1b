/*
 * Routes addSuppressed through a shared instance that subclasses can override.
 */
package app.platform

open class PlatformSupport {
    open fun addSuppressed(cause: Throwable, exception: Throwable) = cause.addSuppressed(exception)

    companion object {
        @JvmField
        val instance = PlatformSupport()
    }
}
