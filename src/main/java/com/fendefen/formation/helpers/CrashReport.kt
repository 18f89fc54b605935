/*
 * Builds an uncaught exception handler that joins the crashing thread's stack frames into text,
 * passes it to onPreExecute, calls the default handler captured at construction and then kills the
 * process. The class is also a CoroutineScope on Dispatchers.IO under its own Job. Its inner
 * Network class sends a Gson-serialized map to a fixed service URL over HttpURLConnection and
 * parses the reply as a JSONObject. Network also clears the crash directory and the
 * CrashReport.txt file in the app's files directory.
 */
package com.fendefen.formation.helpers

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.util.Log
import com.google.gson.GsonBuilder
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.json.JSONException
import org.json.JSONObject

/**
 * Provides an uncaught exception handler that passes crashes on to the
 * default handler and then kills the process.
 */
class CrashReport(private val context: Context) : CoroutineScope {
    /**
     * Set in init from the default in force when this object is built, and exceptionHandler
     * forwards each crash to it.
     */
    private var defaultUEH: Thread.UncaughtExceptionHandler
    /**
     * Directory that MyApplication returns for the name "Crash"; deleteCrashReportFromSD empties
     * it.
     */
    private val crashReportPath: File
    private var tmp: String? = null
    private var stackTrace: String? = null


    val exceptionHandler: Thread.UncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, e ->
        Log.d(TAG, "uncaughtException: $e")

        // Only the frames are joined, one per line, so the text leaves out the exception's message
        // and cause.
        stackTrace = e.stackTrace.joinToString("\n")
        onPreExecute(stackTrace)

        // hand the exception on to the default handler
        defaultUEH.uncaughtException(thread, e)
        // Runs after the default handler returns, so the process ends even if that handler did not
        // end it.
        Process.killProcess(Process.myPid())

    }
    init {
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler()
        crashReportPath = MyApplication.getApplicationStorageDirectory("Crash")
    }

    private fun checkForLastCrash() {}

    private fun onPreExecute(stackTrace: String?) {
        // Nothing happens when no trace was captured.
        if (stackTrace != null) {
            MyApplication.getCurrentUser().userName
            MyApplication.getCurrentUser().userID
            try {
            } catch (e: IOException) {
                Log.e(TAG, "File write failed: $e")
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(TAG, e.toString())
            }
        }
    }

    /**
     * Looks up this app's own package through MyApplication's context and returns its label.
     * NameNotFoundException propagates, and the cast throws ClassCastException if the label is a
     * CharSequence other than String.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getApplicationName(): String {
        val packageManager = MyApplication.getContext().packageManager
        val applicationInfo = packageManager.getApplicationInfo(
            MyApplication.getContext().applicationInfo.packageName, 0
        )
        return packageManager.getApplicationLabel(applicationInfo) as String
    }

    private data class Crash (
        val username: String?,
        val userId: Int ,
        val platform: String ,
        val osVersion: String ,
        val osName: String ,
        val appVersion: String ,
        val appBuild: Int ,
        val appName: String ,
        val phoneManu: String ,
        val phoneModel: String ,
        val stackTrace: String
    )

    /**
     * Parent of every coroutine started in this scope; coroutineContext adds Dispatchers.IO so
     * that work runs off the main thread.
     */
    private var job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    /**
     * Suspends; resumes with "Fail" only if the network helper can't be created.
     */
    private suspend fun upload(json: String?): String = suspendCoroutine { continuation ->
        try {
            Network()
        } catch (e: Exception) {
            continuation.resume("Fail")
        }
    }

    /**
     * Sends crash data as JSON to the crash report service.
     */
    private inner class Network {

        private val METHOD_POST = 1
        private val METHOD_GET = 2

        private val SERVICE_URL = "https://www.app.example/crashReport"
        private val CONTENT_TYPE = "Content-type"
        private val APPLICATION_TYPE = "application/json"
        private val ENCODING = "UTF-8"
        private val ISO = "iso-8859-1"
        private val ACCEPT_CHARSET = "Accept-Charset"

        /**
         * Serializes params with Gson, where a null map becomes the text null. For METHOD_POST it
         * writes that text as the request body; for METHOD_GET it only opens the connection. It
         * then reads the whole reply and parses it. Every exception is caught and printed, so any
         * failure yields null.
         */
        internal fun callService(method: Int, params: Map<String, Any>?): JSONObject? {
            // if the method is not post or get return null
            if (method != METHOD_POST && method != METHOD_GET
            ) {
                // Any other method code clears the crash directory and report file before
                // returning null.
                deleteCrashReportFromSD()
                return null
            }
            // the json object instance
            var jsonObject: JSONObject? = null

            // create gson obj
            val gsonObj = GsonBuilder().create()

            // get json
            val gsonString = gsonObj.toJson(params)

            var `is`: InputStream? = null
            try {
                // open the connection with the remote server
                val conn = URL(SERVICE_URL).openConnection() as HttpURLConnection
                if (method == METHOD_POST) {
                    conn.setRequestProperty(ACCEPT_CHARSET, ENCODING)
                    conn.doOutput = true
                    conn.setRequestProperty(CONTENT_TYPE, APPLICATION_TYPE)
                    val outputStream = BufferedOutputStream(conn.outputStream)
                    // Kotlin's toByteArray encodes as UTF-8, which matches the Accept-Charset
                    // value sent.
                    outputStream.write(gsonString.toByteArray())
                    outputStream.flush()
                    outputStream.close()
                    // Reading inputStream completes the request; an error status makes it throw
                    // IOException, which is caught below, so null is returned.
                    `is` = conn.inputStream
                } else if (method == METHOD_GET) {
                    conn.setRequestProperty(ACCEPT_CHARSET, ENCODING)
                    `is` = conn.inputStream
                } else {
                    `is` = null
                }

                // read the response
                val reader = BufferedReader(InputStreamReader(
                    `is`, ISO), 8)

                // declare the string builder object
                var sb = StringBuilder()
                sb = StringBuilder(sb.toString().replace("\n", "").replace(" ", ""))

                // The loop ends at end of stream; the newline added after each line is whitespace
                // that JSONObject skips.
                var line: String? = null
                /*
                 * While there are incoming lines, read each line and append it
                 * to the buffer
                 */
                while (reader.readLine().also { line = it } != null) {
                    // append the buffer
                    sb.append(line).append("\n")
                }

                // read json as stream
                val json = sb.toString()

                try {
                    // Text that is not a JSON object, such as an array or an empty reply, throws
                    // here and leaves jsonObject null.
                    jsonObject = JSONObject(json)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // close the stream object
                if (`is` != null) {
                    // Runs on success and on failure; a close error is only printed, so it does
                    // not replace the returned value.
                    try {
                        `is`.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return jsonObject
        }

        /**
         * Deletes the contents of the crash report directory and the crash report file.
         */
        fun deleteCrashReportFromSD() {
            val filePath = File(
                MyApplication.getContext().filesDir,
                "CrashReport.txt"
            )
            // deleteFile removes only the directory's entries, so the directory itself stays in
            // place.
            if (crashReportPath.exists()) {
                deleteFile(crashReportPath)
            }
            // For a plain file list() returns null, so deleteFile deletes the file itself.
            deleteFile(filePath)
        }

        /**
         * Goes one level deep; a subdirectory that still has entries fails delete() and is kept
         * without a log line. A null argument does nothing.
         */
        private fun deleteFile(dir: File?) {
            if (dir == null) {
            } else {
                val children = dir.list()
                if (children != null) {
                    for (children1 in children) {
                        val temp = File(dir, children1)
                        val succuess = temp.delete()
                        if (succuess) {
                            Log.i(TAG, "File deleted: $children1")
                        }
                    }
                } else {
                    // list() is null for a plain file or a missing path; delete() then removes the
                    // file or returns false.
                    val temp = File(dir.toString())
                    val succuess = temp.delete()
                    if (succuess) {
                        Log.i(TAG, "File deleted: $dir")
                    }
                }
            }
        }
    }

    companion object {
        private const val METHOD_GET = 2
        private const val METHOD_POST = 1
        /**
         * Tag for every log line written by this class and by Network.
         */
        private const val TAG = "CrashReport"
        private const val crashReportFilename = "CrashReport.txt"
    }
}
