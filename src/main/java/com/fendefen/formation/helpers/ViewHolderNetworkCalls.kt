/*
 * Builds a JSON request for one of two service methods, sends it on a background coroutine and
 * hands the parsed answer to a list item's click listener. Callers first get a params string from
 * buildParams and then pass it, with the same method name, to setupConnectionInfo. That call tags
 * the request with a caller id, fetches and parses on the IO dispatcher, then switches to the main
 * thread to show a toast or call the listener with the stored position. The security object and
 * the job are shared by every call on one instance.
 */
package com.fendefen.formation.helpers

import android.content.Context

import com.google.gson.Gson
import com.fendefen.formation.R
import com.fendefen.formation.classes.CaseLoadTask
import com.fendefen.formation.classes.DMSSecurity
import com.fendefen.formation.classes.ProjectCoords
import com.fendefen.formation.classes.SbcCaseLoadTask
import com.fendefen.formation.classes.SbcSearchRadius
import com.fendefen.formation.enums.ProjectSearchCallerIds
import com.fendefen.formation.interfaces.IClickListener

import java.lang.ref.WeakReference

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewHolderNetworkCalls(var context: Context, val position: Int, var listener: WeakReference<IClickListener>): CoroutineScope {

    /**
     * Read once at construction; when it is null, buildParams passes a null request to Gson, which
     * serializes it as the JSON literal "null".
     */
    val security: DMSSecurity.Security? = DMSSecurity.getSecurity(context)
    /**
     * Parent job of every coroutine this instance launches.
     */
    private var job: CompletableJob = Job()

    /**
     * Makes every launch run on the IO dispatcher under the shared job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    /**
     * Matches the method against string resources, so the caller must pass the same resource text;
     * any other method returns null.
     */
    fun buildParams(method: String, projectId: Int): String? {
        if (method == context.getString(R.string.srv_task_formation)) {
            val caseLoadTask = SbcCaseLoadTask()
            caseLoadTask.projectId = projectId
            caseLoadTask.typeId = 1

            val currentUser = MyApplication.currentUser
            // Wraps the current user's id, the task and the security data into one request object.
            val request = if (security != null) CaseLoadTask(currentUser.userID, caseLoadTask, security) else null
            return Gson().toJson(request)
        } else if (method == context.getString(R.string.srv_proj_coords)) {
            val request = if (security != null) ProjectCoords(projectId, security) else null
            return Gson().toJson(request)
        }
        return null
    }

    fun setupConnectionInfo(method: String, params: String) {
        val request = HashMap<String, Any>()
        request["method"] = method
        request["id"] = if (method == "GetProjectCoordinates") ProjectSearchCallerIds.GetProjectCoordinates else ProjectSearchCallerIds.CaseLoadTaskFormation
        request["params"] = params
        launch { 
            val result = if (request["id"] != ProjectSearchCallerIds.GetProjectCoordinates) getCaseLoadTaskFormation(request) else getProjectCoordinates(request)
            // Toasts and listener callbacks touch the UI, so the result is handled on the main
            // thread.
            withContext(Dispatchers.Main) {
                // A failed result shows its message; a successful SbcCaseLoadTask opens the item,
                // and any other successful result is treated as coordinates. If the listener has
                // been garbage collected, get() returns null and nothing is called.
                if (result != null && !result.success) {
                    context.toast(result.message)
                } else if ( result is SbcCaseLoadTask) {
                    listener.get()?.onOpenClicked(position, result)

                } else if (result != null) {
                    listener.get()?.onLocationClicked(position, result as? SbcSearchRadius)
                } else {
                    context.toast("Error occurred with retrieving data")
                }
            }
        }
    }

    /**
     * Returns success false with a message when "result" is absent or the server reports failure.
     * Exceptions are logged and reported as success false with a message.
     */
    private suspend fun getCaseLoadTaskFormation(request: HashMap<String, Any>): SbcCaseLoadTask {
        val caseLoadTask = SbcCaseLoadTask()
        try {
            val result = NetworkClient().callWebService(request, NetworkClient.DMS_SERVICE)
            if (result.has("result")) {
                val resultObject = result.getJSONObject("result")
                // optBoolean reads a missing "success" as false, so this goes to the error branch
                // instead of throwing.
                if (resultObject.optBoolean("success")) {
                    // getJSONObject throws when "caseLoadTask" is absent; the catch block then
                    // reports the exception message.
                    val caseLoadObject = resultObject.getJSONObject("caseLoadTask")
                    caseLoadTask.taskId = caseLoadObject.optInt("taskId")
                    caseLoadTask.typeId = caseLoadObject.optInt("typeId")
                    caseLoadTask.userId = caseLoadObject.optInt("userId")
                    caseLoadTask.projectId = caseLoadObject.optInt("projectId")
                    caseLoadTask.complete = caseLoadObject.optBoolean("complete")
                    caseLoadTask.active = caseLoadObject.optBoolean("active")
                    caseLoadTask.createdBy = caseLoadObject.optString("createdBy")
                    caseLoadTask.createdDate = caseLoadObject.optString("createdDate")
                    caseLoadTask.instanceId = caseLoadObject.optInt("instanceId")
                    caseLoadTask.success = true
                    return caseLoadTask
                } else {
                    // The server's own error text is passed on to the toast.
                    val err = resultObject.optString("errorString")
                    caseLoadTask.success = false
                    caseLoadTask.message = err
                    return caseLoadTask
                }
            } else {
                caseLoadTask.success = false
                caseLoadTask.success = false
                caseLoadTask.message = "Error occurred with retrieving data"
                return caseLoadTask
            }
        } catch (e: Exception) {
            e.printStackTrace()
            caseLoadTask.success = false
            // Exceptions without a message fall back to the generic text.
            caseLoadTask.message = e.message ?: "Error occurred with retrieving data"
            return caseLoadTask
        }
    }

    /**
     * Same three outcomes as getCaseLoadTaskFormation, but a server-reported failure gets the
     * generic message and not any error text from the server.
     */
    private suspend fun getProjectCoordinates(request: HashMap<String, Any>): SbcSearchRadius {
        val searchRadius = SbcSearchRadius()
        try {
            val result = NetworkClient().callWebService(request, NetworkClient.DMS_SERVICE)
            if (result.has("result")) {
                val resultObject = result.getJSONObject("result")
                // Unlike the case-load path, getBoolean throws when "success" is missing, so that
                // case ends in the catch block.
                if (resultObject.getBoolean("success")) {
                    val coordObject = resultObject.getJSONObject("projectDetails")
                    // optDouble yields NaN for a missing or non-numeric field, so coordinates can
                    // be NaN even when success is true.
                    searchRadius.latitude = coordObject.optDouble("latitude")
                    searchRadius.longitude = coordObject.optDouble("longitude")
                    searchRadius.distance = coordObject.optDouble("distance")
                    searchRadius.inSentDate = coordObject.optString("inSentDate")
                    searchRadius.siteStartedDate = coordObject.optString("siteStartedDate")
                    searchRadius.plannedVisits = coordObject.optInt("plannedVisits")
                    searchRadius.actualVisits = coordObject.optInt("actualVisits")
                    searchRadius.lastVisit = coordObject.optString("lastVisit")
                    searchRadius.projectId = coordObject.optInt("projectId")
                    searchRadius.projectStatusId = coordObject.optInt("projectStatusId")
                    searchRadius.success = true
                    return searchRadius
                } else {
                    searchRadius.success = false
                    searchRadius.message = "Error occurred with retrieving data"
                    return searchRadius
                }
            } else {
                searchRadius.success = false
                searchRadius.message = "Error occurred with retrieving data"
                return searchRadius
            }
        } catch (e: Exception) {
            e.printStackTrace()
            searchRadius.success = false
            searchRadius.message = e.message ?: "Error occurred with retrieving data"
            return searchRadius
        }
    }
}
