/*
 * Shared static helpers for a chart list in SQLite, screenshot saving, user messages and low-level
 * coroutine starts. openDatabase must run first, because insertChart and queryCharts dereference
 * the shared database with !!. saveScreenshot writes a JPEG of the window with a time caption,
 * through MediaStore from API 29 on or through a file path before that, then reports to a
 * main-looper CaptureDoneHandler and records lastSavedPath. The coroutine helpers build a
 * continuation, intercept it and resume it. Failures are carried as FailedResult, and
 * throwOnFailure rethrows them.
 */
package app.util

import android.Manifest
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.provider.MediaStore
import android.text.format.DateFormat
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.base.FailedResult
import app.chart.ChartDbHelper
import app.coroutines.ContextMerger
import app.coroutines.impl.InterceptableContinuation
import app.coroutines.impl.SuspendLambdaBase
import app.coroutines.start.InterceptedStart
import app.coroutines.start.RestrictedStart
import app.jobs.CompletedWithError
import app.jobs.IncompleteBox
import app.jobs.JobStates
import app.jobs.ScopeTask
import app.meter.CaptureDoneHandler
import app.meter.UiUtils
import app.meter.VibrationHelper
import app.platform.PlatformSupport
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.reflect.KDeclarationContainer
import kr.dradavan.sound.R

abstract class ChartUtils {
    companion object {
        /**
         * Set just before the write and cleared after it; a save requested while it is true
         * returns without doing anything.
         */
        @JvmField
        var saveInProgress: Boolean = false

        /**
         * Updated only when a save recorded a path, with the emulated-storage prefix replaced by a
         * display label.
         */
        @JvmField
        var lastSavedPath: String = ""

        /**
         * Null until openDatabase runs.
         */
        @JvmField
        var database: SQLiteDatabase? = null

        @JvmStatic
        fun insertChart(date: String?, title: String?, memo: String?, kind: Int): Int? {
            val values = ContentValues()
            values.put("kind", kind)
            values.put("saveddate", date)
            values.put("title", title)
            values.put("memo", memo)
            // SQLiteDatabase.insert returns the new row id, or -1 on error, so -1 here means
            // failure; the result is never null.
            return database!!.insert("chart_table", null, values).toInt()
        }

        @JvmStatic
        fun Throwable.addSuppressedCompat(exception: Throwable) {
            // Throwable.addSuppressed rejects self-suppression with IllegalArgumentException, so
            // that case is skipped.
            if (this !== exception) {
                PlatformSupport.instance.addSuppressed(this, exception)
            }
        }

        @JvmStatic
        fun isExternalStorageMounted(): Boolean {
            try {
                // Only MEDIA_MOUNTED counts. A read-only mount returns false.
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    return true
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            return false
        }

        @JvmStatic
        fun hasStoragePermission(activity: AppCompatActivity): Boolean {
            // From API 29 on, the save goes through MediaStore and needs no permission check.
            return Build.VERSION.SDK_INT >= 29 ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

        @JvmStatic
        @Suppress("DEPRECATION")
        fun saveScreenshot(activity: AppCompatActivity, target: View?, subject: String?, report: Boolean) {
            // A one-element array, so CaptureDoneHandler and this method share the slot that is
            // filled after the handler is created.
            val path = arrayOfNulls<String>(1)

            if (target == null) return

            val state = Environment.getExternalStorageState()
            if (state != Environment.MEDIA_MOUNTED) {
                showMessage(activity, target, activity.getString(R.string.save_unmounted), true)
                return
            }

            // From API 29 on this path is used only for the exists check and lastSavedPath; the
            // bytes go through MediaStore with RELATIVE_PATH.
            val folder =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)}/smart-tools/"
                } else {
                    Environment.getExternalStorageDirectory().absolutePath + "/smart-tools/"
                }

            // kk is the 1–24 hour field; a null subject produces the prefix "null_".
            val filename = "${subject}_${DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis())}.jpg"
            val file = File("$folder$filename")

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val dir = File(folder)
                if (!dir.isDirectory) {
                    if (!dir.mkdirs()) {
                        showMessage(activity, target, activity.getString(R.string.save_nofolder), true)

                        return
                    }

                }

            }
            // A file with the same name exists when the same subject was saved in the same second;
            // that case also returns silently.
            if (saveInProgress || file.exists()) return

            // The root view's drawing cache holds the whole window, and the caption is drawn
            // straight into that cached bitmap.
            target.rootView.isDrawingCacheEnabled = true
            target.rootView.buildDrawingCache()

            val bitmap = target.rootView.drawingCache

            try {
                val density = activity.resources.displayMetrics.density
                val paint: Paint
                val textBounds: Rect

                val captionText = UiUtils.getTimeText(activity) // caption drawn on the capture

                val canvas = Canvas(bitmap)
                paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = Color.LTGRAY
                // The size is truncated to whole pixels, for example density 2.75 gives 41.25 and
                // then 41.
                paint.textSize = (15.0f * density).toInt().toFloat()
                paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY)


                if (captionText != null) {
                    textBounds = Rect()
                    paint.getTextBounds(captionText, 0, captionText.length, textBounds)
                    // x centers the text (integer division); y with text height 30 and density 2
                    // is 30 + 3 - 1 = 32.
                    canvas.drawText(
                        captionText, ((bitmap.width - textBounds.width()) / 2).toFloat(),
                        (textBounds.height() + (density * 1.6f).toInt() - 1).toFloat(), paint
                    )
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

            val progress = arrayOfNulls<ProgressDialog>(1)

            // The handler runs on the main looper and receives 0 on success or -1 on failure.
            val handler: Handler = CaptureDoneHandler(
                Looper.getMainLooper(), progress, folder, filename, path, report, activity, target
            )

            saveInProgress = true

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues()
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/smart-tools")
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    // IS_PENDING 1 keeps the item hidden from other apps until it is cleared after
                    // the write.
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1)

                    val resolver = activity.contentResolver
                    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

                    if (uri != null) {
                        // Both use blocks close the stream and the descriptor even when compress
                        // throws.
                        resolver.openFileDescriptor(uri, "w", null)!!.use { descriptor ->
                            FileOutputStream(descriptor.fileDescriptor).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) }
                        }

                        path[0] = uri.toString() // Content Uri

                        values.clear()
                        values.put(MediaStore.MediaColumns.IS_PENDING, 0) // update
                        resolver.update(uri, values, null, null)
                    }
                } else {
                    FileOutputStream(file.absolutePath).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) }

                    path[0] = "${folder}${filename}" // File Path
                }

                // Message 0 reports success and -1 reports failure, also when nothing was written.
                if (path[0] == null) throw IOException("nothing written")
                handler.sendEmptyMessage(0)
            } catch (e: Exception) {
                e.printStackTrace()
                handler.sendEmptyMessage(-1)
                showMessage(activity, target, activity.getString(R.string.save_nofile), true)
            }

            saveInProgress = false
            // Frees the cached capture, so the next capture draws its caption on a fresh one.
            target.rootView.isDrawingCacheEnabled = false

            if (path[0] != null) run {
                // Only a leading prefix is replaced; for example
                // "/storage/emulated/0/smart-tools/" becomes "/" + label + "/smart-tools/".
                val fullPath = if (folder.indexOf("/storage/emulated/0/") == 0) folder.replace("/storage/emulated/0/", "/" + activity.getString(R.string.menu_storage) + "/") else folder
                lastSavedPath = "${fullPath}${filename}"
            }
        }

        @JvmStatic
        fun createCoroutineUnintercepted(receiver: Continuation<Any?>, completion: Continuation<Any?>, block: (Any?, Any?) -> Any?): Continuation<Any?> {
            if (block is SuspendLambdaBase) {
                return block.create(receiver, completion)
            }
            val context = completion.context
            if (context === EmptyCoroutineContext) {
                return RestrictedStart(completion, receiver, block)
            }
            return InterceptedStart(completion, context, block, receiver)
        }

        @JvmStatic
        fun createFailure(exception: Throwable): FailedResult {
            return FailedResult(exception)
        }

        @JvmStatic
        fun queryCharts(kind: Int): Cursor {
            return database!!.query(
                "chart_table", arrayOf("_id", "saveddate", "title"),
                "kind = ?", arrayOf(kind.toString()), null, null,
                "_id DESC"
            )
        }

        @JvmStatic
        fun KDeclarationContainer.wrapToNonPrimitiveType(): Class<*> {
            val jClass: Class<*> = (this as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass

            if (jClass.isPrimitive) {
                when (jClass.name) {
                    "double" -> return Double::class.javaObjectType
                    "int" -> return Int::class.javaObjectType
                    "byte" -> return Byte::class.javaObjectType
                    "char" -> return Char::class.javaObjectType
                    "long" -> return Long::class.javaObjectType
                    "void" -> return java.lang.Void::class.java
                    "boolean" -> return Boolean::class.javaObjectType
                    "float" -> return Float::class.javaObjectType
                    "short" -> return Short::class.javaObjectType
                }
            }

            return jClass
        }

        @JvmStatic
        fun openDatabase(context: Context) {
            // Database name "chart_db", schema version 1.
            val dbHelper = ChartDbHelper(context, "chart_db", null, 1)

            try {
                database = dbHelper.writableDatabase
            } catch (e: SQLiteException) {
                // When the writable open fails, a read-only handle is kept, and inserts through it
                // fail.
                database = dbHelper.readableDatabase
            }
        }

        @JvmStatic
        fun Continuation<Any?>.intercepted(): Continuation<Any?> =
            (this as? InterceptableContinuation)?.intercepted() ?: this

        @JvmStatic
        @Suppress("DEPRECATION")
        fun showMessage(activity: AppCompatActivity, view: View?, message: String?, vibrate: Boolean?) {
            try {
                val notificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled()
                when (notificationsEnabled) {
                    true -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                    else -> Snackbar.make(view!!, message!!.replace("\n", "  "), Snackbar.LENGTH_LONG).show()
                }

                if (vibrate!!) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        VibrationHelper.vibrateWith(
                            activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator,
                            VibrationHelper.oneShotEffect(150L)
                        )
                        return
                    }
                    (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(150L)
                }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun minus(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext =
            if (element.key == key) EmptyCoroutineContext else element

        @JvmStatic
        fun plus(base: CoroutineContext, context: CoroutineContext): CoroutineContext {
            if (context === EmptyCoroutineContext) {
                return base
            }
            return context.fold(base, ContextMerger.instance)
        }

        @JvmStatic
        fun runSaveContinuation(block: (Any?, Any?) -> Any?, receiver: Continuation<Any?>, completion: Continuation<Any?>) {
            try {
                val continuation = createCoroutineUnintercepted(receiver, completion, block).intercepted()
                continuation.resumeWith(Result.success(Unit))
            } catch (e: Throwable) {
                completion.resumeWith(Result.failure(e))
                throw e
            }
        }

        @JvmStatic
        fun startUndispatched(scope: ScopeTask, receiver: ScopeTask, block: (Any?, Any?) -> Any?): Any? {
            val result: Any? = try {
                block.invoke(receiver, scope)
            } catch (e: Throwable) {
                CompletedWithError(false, e)
            }
            var outcome: Any? = COROUTINE_SUSPENDED
            if (result !== outcome) {
                val state = scope.makeCompletingOnce(result)
                if (state !== JobStates.completingAlready) {
                    if (state is CompletedWithError) {
                        throw state.cause
                    }
                    val box = state as? IncompleteBox
                    if (box != null) {
                        val incomplete = box.state
                        if (incomplete != null) {
                            return incomplete
                        }
                    }
                    outcome = state
                }
            }
            return outcome
        }

        @JvmStatic
        fun throwOnFailure(value: Any?) {
            if (value is FailedResult) {
                throw value.exception
            }
        }
    }
}
