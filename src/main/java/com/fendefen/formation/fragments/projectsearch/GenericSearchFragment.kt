/*
 * Runs a project search against a DMS web service and lists the matches. Pressing the keyboard
 * search action or the search button calls getDMSSearchResults, which builds a request map and
 * launches makeNetworkCall on the IO dispatcher. The parsed rows replace searchList on the main
 * thread, and updateUi then hides the progress bar and either refreshes the adapter or toasts a
 * message. Coroutines run in a Job created in onCreate and cancelled in onDestroy, so searches can
 * only be launched between those two calls.
 */
package com.fendefen.formation.fragments.projectsearch

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.fendefen.formation.R
import com.fendefen.formation.adapters.projectsearch.GenericSearchAdapter
import com.fendefen.formation.classes.DMSSecurity
import com.fendefen.formation.classes.SbcCaseLoadTask
import com.fendefen.formation.classes.SbcSearch
import com.fendefen.formation.classes.SbcSearchRadius
import com.fendefen.formation.classes.Search
import com.fendefen.formation.classes.recyclerview.RecyclerViewTouchListener
import com.fendefen.formation.enums.ProjectSearchCallerIds
import com.fendefen.formation.helpers.hideKeyboard
import com.fendefen.formation.helpers.themeColour
import com.fendefen.formation.helpers.toast
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.interfaces.IClickListener
import com.fendefen.formation.interfaces.IRecyclerViewClickListener
import com.fendefen.formation.interfaces.ProjectSearchFragmentComms
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class GenericSearchFragment : Fragment(), View.OnClickListener, CoroutineScope {
    /**
     * Set on the first open click so later open clicks return early instead of finishing the host
     * activity a second time.
     */
    private var isCalled = false
    private lateinit var adapter: GenericSearchAdapter
    /**
     * The list handed to the adapter; makeNetworkCall clears and refills it on the main thread
     * with each new set of results.
     */
    private val searchList = ArrayList<SbcSearch>()
    private lateinit var txtSearch: EditText
    private lateinit var progressBar: ProgressBar
    var listener: ProjectSearchFragmentComms? = null
    private lateinit var job: Job
    /**
     * Every launch in this fragment runs under the current job on the IO dispatcher, so cancelling
     * the job in onDestroy stops any search still in flight.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    fun setListener(activity: Activity) {
        // A safe cast, so a host that doesn't implement the interface leaves listener null here
        // rather than throwing as onAttach does.
        listener = activity as? ProjectSearchFragmentComms
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ProjectSearchFragmentComms) {
            listener = context
        } else {
            listener = null
            // The listener is cleared first, so a host that doesn't implement the interface fails
            // at attach time and is never called.
            throw ClassCastException("$context must implement ProjectSearchFragmentComms interface")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before any search, because coroutineContext reads this lateinit job and
        // onDestroy cancels it.
        job = Job()
        adapter = GenericSearchAdapter(searchList, object : IClickListener {
            override fun onLocationClicked(position: Int, location: SbcSearchRadius) {
                listener?.onLocationSelected(location)
            }

            override fun onOpenClicked(position: Int, caseLoadTask: SbcCaseLoadTask) {
                if (isCalled) {
                    return
                }

                // The flag is only set when there is an activity to finish, so a click made while
                // detached leaves the next click free to try again.
                if (activity != null) {
                    isCalled = true
                    activity?.finish()
                }
            }
        })
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.generic_search_fragment, container, false)
        val recyclerView = root.findViewById<RecyclerView>(R.id.generic_recycler_view)
        val btnSearch = root.findViewById<Button>(R.id.btn_search)
        txtSearch = root.findViewById(R.id.txt_search)
        progressBar = root.findViewById(R.id.progress_bar)
        progressBar.themeColour()
        recyclerView.layoutManager = LinearLayoutManager(container?.context, RecyclerView.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        // The keyboard path sends whatever text is in the field, even empty, and doesn't clear the
        // adapter items first. onClick does both.
        txtSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView, actionId: Int, _: KeyEvent? ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    progressBar.visibility = View.VISIBLE
                    v.hideKeyboard()
                    getDMSSearchResults(v.text.toString())
                    return@OnEditorActionListener true
                }
            }
            // Returning false for other actions lets the default editor handling run.
            false
        })
        btnSearch.setOnClickListener(this)
        addRecyclerViewTouch(recyclerView)
        return root
    }


    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null) {
            if (id == R.id.btn_search) {
                val searchText = txtSearch.text.toString()
                if (searchText.isNotEmpty()) {
                    // Drops the current results from the adapter's items before a new search.
                    // Empty text skips the whole search.
                    adapter.items.removeAll(searchList.toSet())
                    progressBar.visibility = View.VISIBLE
                    getDMSSearchResults(searchText)
                    v?.hideKeyboard()
                }
            }
        }
    }

    private fun addRecyclerViewTouch(recyclerView: RecyclerView) {
        recyclerView.addOnItemTouchListener(
            RecyclerViewTouchListener(
                activity,
                recyclerView,
                object : IRecyclerViewClickListener {
                    override fun onClick(view: View?, position: Int, e: MotionEvent?) {
                        val isBtnOpen: Boolean =
                            RecyclerViewTouchListener.isViewClicked(view?.findViewById<View>(R.id.btn_open), e)
                        val isBtnLocation: Boolean =
                            RecyclerViewTouchListener.isViewClicked(view?.findViewById<View>(R.id.btn_location), e)

                        // Rows only report a selection when neither row button was hit
                        if (!isBtnLocation and !isBtnOpen) {
                            // requireActivity throws when the fragment is detached, so the toast
                            // is only shown while an activity is present.
                            if (activity != null) {
                                requireActivity().toast(getString(R.string.you_selected, position.toString()))
                            }
                        }
                    }

                    override fun onLongClick(view: View?, position: Int, e: MotionEvent?) {
                    }
                })
        )
    }

    private fun getDMSSearchResults(query: String?) {
        val requestMap: MutableMap<String, Any> = HashMap()
        val gson = Gson()
        // When no security is returned, search stays null, and Gson serialises it as the JSON
        // literal null, so the request is still sent.
        val security = DMSSecurity.getSecurity(activity)
        var search: Search? = null
        if (query != null) {
            if (security != null) {
                search = Search(query, security)
            }
        }
        requestMap["method"] = "SearchForProject"
        // method, id and params are the three keys the request map carries into callWebService.
        requestMap["id"] = ProjectSearchCallerIds.SearchForProject
        val postData = gson.toJson(search)
        requestMap["params"] = postData
        launch(Dispatchers.IO) {
            val response = makeNetworkCall(requestMap)
            // A null response means no results were parsed, so a generic error message is shown.
            withContext(Dispatchers.Main) {
                updateUi(response ?: "Error occurred while retrieving data")
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateUi(results: String) {
        // Hidden on every outcome, success or error.
        progressBar.visibility = View.INVISIBLE
        // "finished" is the success marker from makeNetworkCall. Any other string, such as the
        // error text, is treated as a message for the user.
        if (results == "finished") {
            adapter.notifyDataSetChanged()
        } else {
            if (activity != null) {
                requireActivity().toast(results)
            }
        }
    }

    // Fills searchList from the response and returns "finished", or an error message to show
    @SuppressLint("NotifyDataSetChanged")
    private suspend fun makeNetworkCall(requestMap: MutableMap<String, Any>): String? {
        try {
            val client = NetworkClient()
            val response = client.callWebService(requestMap, NetworkClient.DMS_SERVICE)
            if (response != null) {
                // This is a substring test on the whole response text, so it passes whenever
                // "result" appears anywhere, including inside a key like searchResults. A missing
                // result object then makes getJSONObject throw, and the catch below handles it.
                if (response.toString().contains("result")) {

                    val result = response.getJSONObject("result")
                    val array = result?.getJSONArray("searchResults")

                    // Rows are collected into a local list off the main thread, so the adapter
                    // never sees a half-filled searchList.
                    val fetched = ArrayList<SbcSearch>()
                    if (array != null) {
                        // For an array of length 3, this visits indices 0, 1 and 2.
                        for (i in 0 until array.length()) {
                            val obj = array.getJSONObject(i)
                            val bean = SbcSearch()
                            // The opt lookups fill in default values for missing fields, so one
                            // incomplete row doesn't abort the loop.
                            val projectId = obj.optInt("projectId")
                            val search = obj.optString("search")
                            val statusId = obj.optInt("projectStatusId")

                            bean.projectId = projectId
                            bean.search = search
                            bean.projectStatusId = statusId
                            fetched.add(bean)
                        }
                        withContext(Dispatchers.Main) {
                            // The swap and notify run on the main thread, because the adapter
                            // reads searchList from there. updateUi notifies the adapter again
                            // once "finished" arrives.
                            searchList.clear()
                            searchList.addAll(fetched)
                            adapter.notifyDataSetChanged()
                        }
                        return "finished"
                    }

                } else {
                    return "Error occurred while retrieving data"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Logged, and the launching coroutine gets null.
            return null
        }
        // Reached when the service returns null or the results array is null, so the caller shows
        // its generic error text.
        return null
    }

}
