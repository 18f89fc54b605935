package com.fendefen.formation.fragments.projectsearch

import android.app.Activity
import android.content.DialogInterface
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.fendefen.formation.R
import com.fendefen.formation.activities.ProjectSearch
import com.fendefen.formation.adapters.projectsearch.MapSearchAdapter
import com.fendefen.formation.classes.DMSSecurity
import com.fendefen.formation.classes.ProjectCoords
import com.fendefen.formation.classes.SbcCaseLoadTask
import com.fendefen.formation.classes.SbcSearchRadius
import com.fendefen.formation.classes.SearchDistance
import com.fendefen.formation.enums.ProjectSearchCallerIds
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.helpers.themeColour
import com.fendefen.formation.helpers.toast
import com.fendefen.formation.interfaces.IClickListener
import com.fendefen.formation.interfaces.ILocationSelectedListener
import com.fendefen.formation.interfaces.ProjectSearchFragmentComms

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MapSearchFragment : Fragment(),
    AdapterView.OnItemSelectedListener,
    View.OnClickListener, ProjectSearch.IMapViewUpdateListener, ILocationSelectedListener, DialogInterface.OnDismissListener, CoroutineScope {

    /**
     * Network calls run on the IO dispatcher under this fragment's job, so cancelling the job in
     * onDestroy also drops any pending UI update.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * A fresh Job per fragment instance. Once cancelled, launch on this scope starts nothing.
     */
    private var job: CompletableJob = Job()
    private lateinit var txtLatitude:EditText
    private lateinit var txtLongitude:EditText
    private lateinit var distanceSpinner: Spinner

    internal var progressBar: ProgressBar? = null
    /**
     * The adapter holds this same list instance. Searches refill it in place, so
     * notifyDataSetChanged is enough to refresh the view.
     */
    internal val mapItems = arrayListOf<SbcSearchRadius>()
    internal var adapter: MapSearchAdapter? = null
    var location: Location? = null
    internal var sbcLocation: SbcSearchRadius? = null

    var listener: ProjectSearchFragmentComms? = null
    private var dialog: MapsDialogFragment? = null
    private var projectId: Int = 0

    fun setListener(activity: Activity){
        // Left null when the activity does not implement ProjectSearchFragmentComms.
        listener  = activity as? ProjectSearchFragmentComms
    }

    override fun updateView(location: SbcSearchRadius?) {

        //Call the web method
        if(location?.distance == 0.0){
            // A zero distance is replaced by the 10 km default before searching.
            location.distance = 10.0
        }
        location?.let { getDMSSearchResults(it) }
    }

    /**
     * Create the fragment
     * Initialise the dialog to use for the map
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created once and reused for every map button press. This fragment receives the picked
        // position through updateLocation.
        dialog = MapsDialogFragment()
        dialog?.setListener(this)

        arguments?.let{
            // The coordinates lookup only runs when arguments carry values. The result is written
            // into sbcLocation by getProjectCoordinates.
            if(!it.isEmpty)
            {
                //If the argument contains project details then go and get the coordinates of the project.
                projectId = it.getInt("projectId")

                //Call the web method
                val url = getString(R.string.srv_proj_coords)
                if(sbcLocation == null)
                    sbcLocation = SbcSearchRadius()
                getDMSSearchResults(null, url)
            }
        }
        // Built over mapItems here, before the view exists, so onCreateView can attach it
        // directly.
        adapter = MapSearchAdapter(mapItems, object: IClickListener {
            override fun onLocationClicked(position: Int, coordinates: SbcSearchRadius?) {

            }
            override fun onOpenClicked(position: Int, coordinates : SbcCaseLoadTask?) {
                // Opening a case closes the host activity.
                activity?.finish()
            }
        },)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels in-flight web calls started by launch in getDMSSearchResults.
        job.cancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.map_search_fragment, container, false)

        val recyclerView = view.findViewById<RecyclerView>(R.id.map_recycler_view)
        val btnMap = view.findViewById<Button>(R.id.btn_map)
        val btnSearch = view.findViewById<Button>(R.id.btn_search)
        progressBar = view.findViewById(R.id.progress_bar)
        txtLatitude = view.findViewById(R.id.txt_latitude)
        txtLongitude = view.findViewById(R.id.txt_longitude)
        distanceSpinner = view.findViewById(R.id.spin_distance)

        /* Set the colours for the progress bar */
        progressBar?.themeColour()

        //If we have coordinates set the latitude and longitude
        sbcLocation?.let{ coords ->
            if(coords.latitude != 0.0 && coords.longitude != 0.0) {
                // A zero on either axis is treated as no location yet, so the fields are left
                // empty.
                txtLatitude.setText(coords.latitude.toString())
                txtLongitude.setText(coords.longitude.toString())
            }
        }
        recyclerView.setHasFixedSize(true)

        //Set the layout manager
        val layoutManager = LinearLayoutManager(container?.context,LinearLayoutManager.VERTICAL,false)

        //set the adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        //Initialise the spinner and add the distances to it.
        val array = activity?.resources?.getStringArray(R.array.distances)
        // Null when the fragment is not attached to a container or the resource array is missing.
        // The spinner then has no adapter.
        val spinnerArrayAdapter = (container?.context?.let { context -> array?.let { ArrayAdapter(context, android.R.layout.simple_spinner_item, it) } })
        spinnerArrayAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        distanceSpinner.adapter = spinnerArrayAdapter
        distanceSpinner.onItemSelectedListener = this

        //Search with the entered coordinates when the search action is pressed on the longitude
        txtLongitude.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                //Call the web method
                val longitude = v.text.toString().toDoubleOrNull()
                val latitude = txtLatitude.text.toString().toDoubleOrNull()
                if(longitude != null && latitude != null) {
                    if(sbcLocation == null)
                        sbcLocation = SbcSearchRadius()
                    sbcLocation?.longitude = longitude
                    sbcLocation?.latitude = latitude
                    getDMSSearchResults(sbcLocation)
                }
                true
            } else {
                false
            }
        }

        btnMap.setOnClickListener(this)
        btnSearch.setOnClickListener(this)
        return view
    }

    /**
     * Handles the selection of the distance spinner.
     * The selected distance is used as the search radius.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {

        var distance: Double
        // Spinner position to radius in km: 0 gives 10, 1 gives 20, up to 4 giving 50. Any other
        // position falls back to 10.
        when (pos){

            1 -> distance = 20.0
            2 -> distance = 30.0
            3 -> distance = 40.0
            // Stored only on an existing sbcLocation. A selection made before a location is chosen
            // is not kept.
            4 -> distance = 50.0
            else -> distance = 10.0
        }

        //Set the Radius from the distance that was picked from the spinner
        sbcLocation?.distance = distance
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Map button has been clicked display the map.
     * Search button has been clicked search for projects around the coordinates.
     */
    override fun onClick(v: View?) {
        when(v?.id){

            R.id.btn_map -> setupMap()
            R.id.btn_search -> {

                //Check to verify that the coordinates are updated
                if (sbcLocation != null && sbcLocation?.latitude != 0.0 && sbcLocation?.longitude != 0.0) {
                    //Let the user know that the search has started.
                    progressBar?.visibility = View.VISIBLE
                    //Call the web method
                    getDMSSearchResults(sbcLocation)
                } else {
                    v?.context?.toast(requireContext().getString(R.string.location_must_selected))
                }
            }
        }
    }

    override fun updateLocation(position: LatLng?) {

        if(position != null)
        {
            //Update the latitude and longitude for display on the Screen
            txtLatitude.setText(position.latitude.toString())
            txtLongitude.setText(position.longitude.toString())

            // The first map pick creates the search location, so later searches have an object to
            // update.
            if(sbcLocation == null)
                sbcLocation = SbcSearchRadius()

            //Update the loacation co-ordinates
            sbcLocation?.latitude = position.latitude
            sbcLocation?.longitude = position.longitude
            // Every new map pick resets the radius to 10 km, regardless of the spinner's current
            // position.
            sbcLocation?.distance = 10.0
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        Log.i(TAG,"Dialog dismissed")
    }

    /**
     * Display the map dialog.
     */
    private fun setupMap() {

        val activity = activity
        // Launch and show the dialog.
        activity?.let {
            // Lets the user dismiss the map with back or an outside tap without picking a
            // location.
            dialog?.isCancelable = true;
            dialog?.show(it.supportFragmentManager, null)
        }
    }

    /**
     * Initiate a call to the web service to get the coordinates of the project
     * or to search for projects within the given coordinates.
     */
    private fun getDMSSearchResults(location: SbcSearchRadius?, request: String = "SearchForProjectDistance") {

        location?.let {
            // A location at exactly 0,0 is treated as unset and no request is made. Otherwise it
            // becomes sbcLocation, which the response handlers update.
            if(it.latitude == 0.0 && it.longitude == 0.0)
                return
            else
                sbcLocation = it
        }

        val requestMap = HashMap<String, Any?>()
        val gson = Gson()
        var json: String? = null
        var caller: ProjectSearchCallerIds
        // Falls back to the application context when the fragment is detached, so credentials can
        // still be read.
        val dmsSecurity: DMSSecurity.Security? = if (activity == null) {
            DMSSecurity.getSecurity(MyApplication.getContext())

        } else {
            DMSSecurity.getSecurity(activity)
        }

        // The request name selects the payload. The coordinates method sends projectId, and
        // anything else sends a distance search.
        if (request == activity?.getString(R.string.srv_proj_coords)) {
            // If no security object is available, Gson serialises null, so params becomes the JSON
            // text null.
            json = gson.toJson(dmsSecurity?.let { ProjectCoords(projectId, it) })
            caller = ProjectSearchCallerIds.GetProjectCoordinates
        } else {
            json = gson.toJson(dmsSecurity?.let {
                location?.let {
                    // A zero distance is sent as 10. Other distances are truncated to whole km,
                    // e.g. 12.7 becomes 12.
                    if (it.distance == 0.0)
                        SearchDistance(
                            it.latitude,
                            it.longitude,
                            10,
                            dmsSecurity
                        )
                    else
                        SearchDistance(
                            it.latitude,
                            it.longitude,
                            it.distance.toInt(),
                            dmsSecurity
                        )
                }
            })
            caller = ProjectSearchCallerIds.SearchForProjectDistance
        }

        requestMap["method"] = request
        requestMap["id"] = caller
        requestMap["params"] = json

        // Runs on the IO dispatcher. Only the withContext(Dispatchers.Main) block below touches
        // views.
        launch {

            val response = when {
                // Enum constants are singletons, so an identity check on the caller id is
                // reliable.
                requestMap["id"] === ProjectSearchCallerIds.GetProjectCoordinates -> {
                    try {
                        getProjectCoordinates(requestMap)
                    } catch (error: Exception) {
                        null
                    }
                }
                else -> {
                    getSearchForProjectDistance(requestMap)
                }
            }

            //display the data on the UI Thread
            withContext(Dispatchers.Main)
            {

                progressBar?.visibility = View.INVISIBLE

                //Handle the response
                when (response) {
                    is ArrayList<*> -> {

                        //Set to the list of planned project dates
                        mapItems.clear()
                        mapItems.addAll(response.filterIsInstance<SbcSearchRadius>())
                        if (mapItems.count() == 0) {
                            // An empty list means the search succeeded with no matches.
                            activity?.toast(requireContext().getString(R.string.no_results_for_location))
                        }
                        adapter?.notifyDataSetChanged()
                    }
                    is SbcSearchRadius -> {
                        if (requestMap["id"] === ProjectSearchCallerIds.GetProjectCoordinates) {
                            // The coordinates lookup returns sbcLocation itself, so success is
                            // read from it.
                            if (sbcLocation!!.success) {
                                updateUIForCoords()
                            } else {
                                activity?.toast(sbcLocation?.message!!)
                            }
                        }
                        else{

                            val location = response
                            if(location != null)
                            {
                                val msg = location?.message
                                if(msg != null) {
                                    activity?.toast(msg)
                                }
                            }
                        }
                    }
                    else -> {
                        activity?.toast(requireContext().getString(R.string.error_map_search))
                    }
                }
            }
        }
    }

    /**
     * Set the latitude and longitude on the UI from the values retrieved.
     * Initiate a call to get the planned dates for projects within the coordinates.
     */
    internal fun updateUIForCoords() {

        val latitude = sbcLocation?.latitude?.toString()
        val longitude = sbcLocation?.longitude?.toString()

        txtLatitude.setText(latitude, TextView.BufferType.EDITABLE)
        txtLongitude.setText(longitude, TextView.BufferType.EDITABLE)

        // Chains a distance search around the project's coordinates, using the 10 km radius set in
        // getProjectCoordinates.
        getDMSSearchResults(sbcLocation)
    }

    /**
     * Retrieve the coordinates for a projects address.
     * @param requestMap - The method to be called, the caller id and the serialized parameters as key value pair
     * @return sbcLocation - Return the latitude and longitude coordinates as well as the default search distance.
     */
    internal suspend fun getProjectCoordinates(requestMap: Map<String, Any?>): SbcSearchRadius? {

        try {

            val response = NetworkClient().callWebService(requestMap,NetworkClient.DMS_SERVICE)

            if (response.has("result")) {

                val result = response.getJSONObject("result")

                result?.let {
                    if (result.optBoolean("success")) {

                        // get the project details
                        val projectDetails = result.getJSONObject("projectDetails")
                        // Results are only stored into an existing sbcLocation. When it is null
                        // nothing is recorded, null is returned, and the caller shows the generic
                        // error.
                        sbcLocation?.let{

                            //Set the default search distance
                            it.distance = 10.0;
                            it.latitude = projectDetails.optDouble("latitude")
                            it.longitude = projectDetails.optDouble("longitude")
                            it.success = true
                        }
                    } else {
                        sbcLocation?.let{
                            it.success = false
                            // On a failed result the message is read from the top-level error
                            // object, not from result.
                            val error = response.getJSONObject("error")
                            it.message = error?.optString("message").toString()
                        }
                    }
                }
            }
            else{

                sbcLocation?.let{
                    it.success = false
                    val error = response.getJSONObject("error")
                    it.message = error?.optString("message").toString()
                }
            }
        }
        catch (error: Exception) {
            error.printStackTrace()
            // The failure is recorded on sbcLocation. The exception is then rethrown to the
            // caller.
            if (sbcLocation != null) {
                sbcLocation!!.success = false
                sbcLocation!!.message = error.message!!
            }
            throw error
        }

        return sbcLocation
    }

    /**
     * Retrieve the list of project details within the set coordinates.
     * @param requestMap - The method to be called, the caller id and the serialized parameters as key value pair
     * @return mapItems - Return the list of projects within the set coordinates.
     */
    internal suspend fun getSearchForProjectDistance(requestMap: Map<String, Any?>): Any? {

        try {

            val response = NetworkClient().callWebService(requestMap,NetworkClient.DMS_SERVICE)

            if (response.has("result")) {

                val result = response.getJSONObject("result")
                if (result.optBoolean("success")) {

                    val searchResults = result.getJSONArray("searchResults")
                    // Collected into a new list on the IO thread. The caller copies it into
                    // mapItems on the main thread, so the list only ever holds the latest search.
                    val items = arrayListOf<SbcSearchRadius>()
                    for (i in 0 until searchResults.length()) {

                        val item = searchResults.getJSONObject(i)

                        //Convert from the Json Response
                        val searchItem = SbcSearchRadius()
                        searchItem.latitude = item.optDouble("latitude")
                        searchItem.longitude = item.optDouble("longitude")
                        // optDouble and optInt yield NaN and 0 when a key is absent, so missing
                        // fields do not abort parsing.
                        searchItem.distance = item.optDouble("distance")

                        searchItem.surveyor = item.optString("surveyor")
                        searchItem.surveyorType = item.optString("surveyorType")
                        searchItem.office = item.optString("office")
                        searchItem.projectIdentifier = item.optString("projectIdentifier")
                        searchItem.project = item.optString("project")
                        searchItem.projectFee = item.optString("projectFee")
                        searchItem.inSentDate = item.optString("inSentDate")

                        searchItem.siteStartedDate = item.optString("siteStartedDate")
                        searchItem.planCheckRequired = item.optBoolean("planCheckRequired")
                        searchItem.siteStartDate = item.optBoolean("siteStarted")
                        searchItem.plannedVisits = item.optInt("plannedVisits")
                        searchItem.actualVisits = item.optInt("actualVisits")

                        searchItem.lastVisit = item.optString("lastVisit")
                        searchItem.siteCompleted = item.optBoolean("siteCompleted")
                        searchItem.projectId = item.optInt("projectId")
                        searchItem.postcode = item.optString("postcode")
                        searchItem.projectStatusId = item.optInt("projectStatusId")
                        searchItem.success = true

                        //Add the item to the list
                        items.add(searchItem)
                    }
                    // Returning the list makes the caller take the ArrayList branch.
                    return items

                } else {

                    //Get the error details from the service response
                    val errorItem = SbcSearchRadius()
                    // A fresh error item, not sbcLocation, is returned, so the search location
                    // keeps its coordinates. The caller shows its message.
                    errorItem.success = false
                    val error = response.getJSONObject("error")
                    errorItem.message = error?.optString("message").toString()
                    return errorItem
                }
            }
            else{
                //Get the error details from the service response
                val errorItem = SbcSearchRadius()
                errorItem.success = false
                val error = response.getJSONObject("error")
                errorItem.message = error?.optString("message").toString()
                return errorItem
            }
        } catch (error: Exception) {
            error.printStackTrace()
            // Unlike getProjectCoordinates, the error is not rethrown. sbcLocation is returned
            // carrying the exception message for the caller to show.
            if (sbcLocation != null) {
                sbcLocation?.success = false
                sbcLocation?.message = error.message ?: error.toString()
            }
        }
        return sbcLocation
    }

    companion object {
        private val TAG = MapSearchFragment::class.java.simpleName
    }
}
