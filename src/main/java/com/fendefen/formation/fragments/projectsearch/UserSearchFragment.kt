/*
 * Loads the current user's project search results from a web service and shows them in a
 * RecyclerView. onCreate creates the coroutine Job, starts the fetch and builds the adapter over
 * searchResults, and onCreateView attaches that adapter and the progress bar. getResults runs on
 * the IO dispatcher, parses the JSON reply into fetchedResults and resumes with either "finished"
 * or an error message. updateUi then runs on the main thread and either copies the rows into the
 * adapter's list or shows a toast. Item clicks go to the attached ProjectSearchFragmentComms
 * listener or close the host activity.
 */
package com.fendefen.formation.fragments.projectsearch

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.fendefen.formation.R
import com.fendefen.formation.adapters.projectsearch.UserSearchAdapter
import com.fendefen.formation.classes.DMSSecurity
import com.fendefen.formation.classes.SbcCaseLoadTask
import com.fendefen.formation.classes.SbcSearchRadius
import com.fendefen.formation.classes.SearchUser
import com.fendefen.formation.enums.ProjectSearchCallerIds
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.helpers.themeColour
import com.fendefen.formation.helpers.toast
import com.fendefen.formation.interfaces.IClickListener
import com.fendefen.formation.interfaces.ProjectSearchFragmentComms

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope

class UserSearchFragment : Fragment(), CoroutineScope{
    /**
     * This is the list the adapter holds. It is only changed in updateUi, on the main thread,
     * followed by notifyDataSetChanged.
     */
    private val searchResults = ArrayList<SbcSearchRadius>()
    /**
     * Filled on an IO thread by getResults and copied into searchResults only after the whole
     * reply has parsed.
     */
    private val fetchedResults = ArrayList<SbcSearchRadius>()
    lateinit var adapter : UserSearchAdapter
    private lateinit var progressBar : ProgressBar
    private lateinit var job: Job

    /**
     * Every launch in this fragment runs on Dispatchers.IO as a child of job, so UI work has to
     * switch to Dispatchers.Main.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the parent job cancels any search coroutine still pending.
        job.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before getDMSSearchResults, because launch reads coroutineContext, which reads
        // the lateinit job.
        job = Job()
        getDMSSearchResults()
        adapter = UserSearchAdapter(
            searchResults,
            object : IClickListener {
                // The selected location is forwarded to the listener. Nothing happens if the
                // listener is null.
                override fun onLocationClicked(position: Int, location: SbcSearchRadius) {
                    listener?.onLocationSelected(location)
                }

                // Opening a case load task only finishes the host activity. The task argument is
                // not used here.
                override fun onOpenClicked(position: Int, caseLoadTask: SbcCaseLoadTask) {
                    activity?.finish()
                }
            }
        )
    }

    var listener: ProjectSearchFragmentComms? = null

    override fun onAttach(context: Context){
        super.onAttach(context)
        // The safe cast stores null for a non-implementing context. The check below then throws,
        // so listener is non-null once onAttach returns normally.
        listener = context as? ProjectSearchFragmentComms
        if (context !is ProjectSearchFragmentComms)
            throw ClassCastException("$context must implement ProjectSearchFragmentComms interface.")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.user_search_fragment, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.user_recycler_view)

        // bind the recyclerview to the search results list
        recyclerView.layoutManager =
            LinearLayoutManager(container?.context, RecyclerView.VERTICAL, false)

        // improve recyclerview performance by setting this true for fixed size content
        recyclerView.setHasFixedSize(true)

        recyclerView.adapter = adapter

        // get the progress bar and themecolour it
        progressBar = view.findViewById(R.id.progress_bar)
        progressBar.themeColour()
        return view
    }

    /**
     * Replaces the listener set in onAttach. An activity that does not implement
     * ProjectSearchFragmentComms leaves it null, so location clicks are ignored.
     */
    fun setListener(activity: Activity) {
        listener = activity as? ProjectSearchFragmentComms
    }

    private fun getDMSSearchResults() {
        val map = HashMap<String, Any?>()
        val gson = Gson()
        map["method"] = "SearchForProjectByUser"
        map["id"] = ProjectSearchCallerIds.SearchForProjectByUser
        val dms = DMSSecurity.getSecurity(activity)
        val userID = MyApplication.currentUser.userID
        // Without DMS security the search is null, and Gson then serialises params as the text
        // "null".
        val search = if (dms != null) SearchUser(userID, dms) else null
        map["params"] = gson.toJson(search)

        // The blocking web call runs on IO, and its message is handed to updateUi on the main
        // thread.
        launch {
            val resultMessage = getResults(map)
            withContext(Dispatchers.Main) {
                updateUi(resultMessage)
            }
        }
    }

    internal fun updateUi(result: String) {
        progressBar.visibility = View.INVISIBLE
        // "finished" is the success signal from getResults. Any other string is an error message,
        // which is toasted.
        if (result == "finished") {
            searchResults.addAll(fetchedResults)
            adapter.notifyDataSetChanged()
        } else activity?.toast(result)
    }

    /**
     * Wraps the synchronous web call as a suspend function. Every branch, including the catch,
     * resumes the continuation exactly once with a status string.
     */
    private suspend fun getResults(map: Map<String,Any?>) : String = suspendCoroutine { continuation ->
        try {
            val network = NetworkClient()
            val result = network.callWebService(map, NetworkClient.DMS_SERVICE)
            if (result != null) {
                // Checks the raw text for "result" before getJSONObject, which would otherwise
                // throw on a missing key.
                if (result.toString().contains("result")) {
                    val jsonResult = result.getJSONObject("result")
                    // A reply with success false, or one without searchResults, gives the generic
                    // error and adds no rows.
                    if (jsonResult.optBoolean("success") && jsonResult.has("searchResults")) {
                        val jsonArray = jsonResult.getJSONArray("searchResults")
                        // Rows are collected in fetchedResults, which updateUi appends to
                        // searchResults without clearing it first.
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val job = SbcSearchRadius()
                            // For absent keys, optString yields an empty string and optInt yields
                            // 0, so missing fields do not fail the row.
                            jsonObject?.apply {
                                job.surveyor = optString("surveyor")
                                job.surveyorType = optString("surveyorType")
                                job.office = optString("office")
                                job.projectIdentifier = optString("projectIdentifier")
                                job.project = optString("project")
                                job.projectFee = optString("projectFee")
                                job.inSentDate = optString("inSentDate")
                                // Flags arrive as text and are mapped by yesToBoolConverter.
                                job.planCheckRequired = yesToBoolConverter(opt("planCheckRequired"))
                                job.siteStartedDate = optString("siteStartedDate")
                                job.siteStarted = yesToBoolConverter(opt("siteStarted"))
                                job.plannedVisits = optInt("plannedVisits")
                                job.actualVisits = optInt("actualVisits")
                                job.lastVisit = optString("lastVisit")
                                job.siteCompleted = yesToBoolConverter(opt("siteCompleted"))
                                job.projectId = optInt("projectId")
                                job.postcode = optString("postcode")
                                job.projectStatusId = optInt("projectStatusId")
                            }
                            fetchedResults.add(job)
                        }
                        continuation.resume("finished")
                    } else continuation.resume("Error occurred while retrieving data")
                } else continuation.resume("Error occurred while retrieving data")
            } else continuation.resume("Error occurred while retrieving data")
        } catch (e: Exception) {
            // Network and JSON exceptions are logged and turned into the same error message. Any
            // rows already added to fetchedResults stay there.
            e.printStackTrace()
            continuation.resume("Error occurred while retrieving data")
        }
    }
    /**
     * Matching is exact. "YES" or "Yes" gives true, while "yes", a JSON boolean true or any other
     * value gives false.
     */
    private fun yesToBoolConverter(value: Any): Boolean {
        return when (value) {
            "NO" -> false
            "No" -> false
            "YES" -> true
            "Yes" -> true
            else -> false
        }
    }
}
