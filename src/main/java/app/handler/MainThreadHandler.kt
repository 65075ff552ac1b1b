/*
 * Creates a main-thread Handler that skips synchronization barriers ("async"), picking the
 * mechanism by API level, and wraps it in a MainDispatcherContext when the companion is first
 * loaded. From API 28 on it calls Handler.createAsync through reflection. Older versions try the
 * hidden (Looper, Callback, boolean) constructor, and fall back to a plain Handler when that
 * constructor is absent. Any Throwable while building the context becomes a FailedResult, so the
 * resulting context is null instead of failing class initialization.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import app.base.FailedResult
import app.util.ChartUtils

abstract class MainThreadHandler {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        init {
            // Reflection errors other than NoSuchMethodException thrown by createHandler land here
            // too.
            val result: Any = try {
                MainDispatcherContext(createHandler(Looper.getMainLooper()), false)
            } catch (e: Throwable) {
                ChartUtils.createFailure(e)
            }
            // Main-thread context, or null when it could not be created
            val mainContext = (if (result is FailedResult) null else result) as MainDispatcherContext?
        }

        @JvmStatic
        fun createHandler(looper: Looper): Handler {
            when (Build.VERSION.SDK_INT >= 28) {
                true -> {
                    // createAsync is static, so invoke gets a null receiver.
                    val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    return method.invoke(null, looper) as Handler
                }

                else -> {
                    val constructor = try {
                        Handler::class.java.getDeclaredConstructor(
                                Looper::class.java,
                                Handler.Callback::class.java,
                                Boolean::class.javaPrimitiveType,
                        )
                    } catch (e: NoSuchMethodException) {
                        return Handler(looper)
                    }

                    // The true argument asks for asynchronous messages, matching what createAsync
                    // gives on newer versions.
                    return constructor.newInstance(looper, null, true)
                }
            }
        }
    }
}
