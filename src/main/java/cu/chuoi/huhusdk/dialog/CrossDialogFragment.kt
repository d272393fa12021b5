/*
 * Shows a title-less dialog with a grid of other apps, each with an icon and a name, which the
 * user can tap to open its store listing. loadCrossData fills the shared appEntities list either
 * from a SharedPreferences cache (if it is under an hour old) or from a POST that sends the device
 * ID and the host package. Network callbacks parse on OkHttp's thread, write the cache, then swap
 * the list and notify CrossAppAdapter on the UI thread. A tap first posts a click event, then
 * opens the store and dismisses. currentTask holds the pending fetch so that onDestroyView can
 * cancel it.
 */
package cu.chuoi.huhusdk.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import cu.chuoi.huhusdk.HuhuSDK
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.server.AppEntity
import cu.chuoi.huhusdk.ultils.DeviceUtils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

class CrossDialogFragment : AppCompatDialogFragment() {
    companion object {
        /**
         * One hour in milliseconds (60 * 60 * 1000 = 3,600,000); cached entries are reused while
         * the last successful fetch is younger than this.
         */
        const val REQUEST_CROSS_DATA_INTERVAL = 60 * 60 * 1000L
    }
    /**
     * Backing list read directly by CrossAppAdapter; the network callbacks only replace its
     * contents inside runOnUiThread.
     */
    private val appEntities = ArrayList<AppEntity>()
    /**
     * Cleared by either callback once the call finishes, so a non-null value means a fetch may
     * still be pending.
     */
    internal var currentTask: Call? = null
    private var adapter: CrossAppAdapter? = null
    /**
     * Assigned in onViewCreated, and only when a context is attached; loadCrossData and both
     * callbacks read it.
     */
    private lateinit var pref: SharedPreferences


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = LayoutInflater.from(context).inflate(R.layout.cross_app_dialog, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            pref = it.getSharedPreferences(HuhuSDK.prefname, Context.MODE_PRIVATE)
        }

        requireView().findViewById<GridView>(R.id.grid_view).apply {
            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                    // logEvent runs before dismiss and reads appEntities[position] itself, so the
                    // list must still hold the tapped entry.
                    logEvent(position)
                    openStore(appEntities[position].pkgName)
                    dialog.dismiss()
                }
            }
        }

        adapter = CrossAppAdapter()
        requireView().findViewById<GridView>(R.id.grid_view).adapter = adapter

        requireView().findViewById<TextView>(R.id.tv_close).apply {
            setOnClickListener {
                dialog.dismiss()
            }
        }

        loadCrossData()
    }

    /**
     * Sends a click report without waiting for it; failures are ignored and the response is closed
     * only to release its connection.
     */
    private fun logEvent(position: Int) {
        val context: Context = this.getContext() ?: return
        val client = OkHttpClient()
        val params = HashMap<String, String>()
        val selectedId: String = DeviceUtils.getUniqueID(context)

        // Adding parameters
        params["device_id"] = selectedId
        params["referrer_pkg"] = context.getApplicationContext().getPackageName()
        params["pkg_name"] = appEntities[position].pkgName
        // Position is sent as text, e.g. the third tile gives "2".
        params["click_position"] = position.toString() + ""

        // Initial API
        val parameter: JSONObject = JSONObject(params as Map<*, *>?)
        val body = RequestBody.create(HuhuSDK.JSON, parameter.toString())
        val request: Request = Request.Builder()
            .post(body)
            .url("https://api.crossapps.example:3500/click_cross_apps_event")
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
            }
        })
    }

    private fun openStore(packageName: String) {
        // Try to use this app show in market
        val uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store screen out of the back stack; NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as its own task.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            context?.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            context?.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling makes OkHttp report the call through onFailure, whose UI work is guarded by
        // activity?. and view?.
        currentTask?.apply { if (!isCanceled) cancel() }
        currentTask = null
    }

    private fun loadCrossData() {
        // Cancel the running request, if any.
        currentTask?.apply { if (!isCanceled) cancel() }

        // If data was fetched less than an hour ago -> display cached data.
        val lastTimeFetchCrossData = pref.getLong("last_time_get_cross_data", 0)
        // E.g. fetched 30 minutes ago: 1,800,000 < 3,600,000, so the cache is shown; never
        // fetched: the stored 0 makes the difference the full epoch time, so the network path
        // runs.
        if ((System.currentTimeMillis() - lastTimeFetchCrossData) < REQUEST_CROSS_DATA_INTERVAL) {
            appEntities.clear()
            // Cache layout is a count under cross_size plus indexed keys title0, pkgName0,
            // icon_url0, title1, and so on.
            for (i in 0 until pref.getInt("cross_size", 0)) {
                val title = pref.getString("title" + i, "")
                val pkgName = pref.getString("pkgName" + i, "")
                val iconUrl = pref.getString("icon_url" + i, "")
                appEntities.add(AppEntity(title, pkgName, iconUrl))
            }
            adapter?.notifyDataSetChanged()
            return
        }

        // Step 1: Get context
        val context: Context = this.getContext() ?: return
        val params = HashMap<String, String>()
        val selectedId: String = DeviceUtils.getUniqueID(context)

        // Adding parameters
        params["device_id"] = selectedId
        params["referrer_pkg"] = context.getApplicationContext().getPackageName()

        // Initial API
        val parameter: JSONObject = JSONObject(params as Map<*, *>?)
        val body = RequestBody.create(HuhuSDK.JSON, parameter.toString())
        val okHttpClient = OkHttpClient()
        val request: Request = Request.Builder()
            .post(body)
            .url("https://api.crossapps.example:3500/cross_apps")
            .build()
        // Kept so that onDestroyView or a later loadCrossData can cancel this call.
        currentTask = okHttpClient.newCall(request)

        // Start call API
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        currentTask?.enqueue(object : Callback {
            // Runs on an OkHttp background thread, so the cache is read into a separate list
            // before touching appEntities.
            override fun onFailure(call: Call, e: IOException) {
                currentTask = null
                // Try to get Data from cache
                try {
                    val cached = ArrayList<AppEntity>()
                    for (i in 0 until pref.getInt("cross_size", 0)) {
                        val title = pref.getString("title" + i, "")
                        val pkgName = pref.getString("pkgName" + i, "")
                        val iconUrl = pref.getString("icon_url" + i, "")
                        val appEntity = AppEntity(title, pkgName, iconUrl)
                        cached.add(appEntity)
                    }
                    // The adapter's list changes only on the UI thread, where the grid reads it
                    activity?.runOnUiThread {
                        appEntities.clear()
                        appEntities.addAll(cached)
                        view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
                        adapter?.notifyDataSetChanged()
                    }
                } catch (ignore: Exception) {
                }
            }

            override fun onResponse(call: Call, response: Response) {
                currentTask = null

                // Get data and cached
                try {
                    val editor = pref.edit()
                    // Any read or parse error, including a body that is not a JSON array, jumps to
                    // the catch below.
                    val responseStr: String? = response.body()?.string()
                    val responseJson = JSONArray(responseStr)
                    val fetched = ArrayList<AppEntity>()
                    // Each element must carry "title", "id" and "icon_url"; "id" becomes the
                    // package name used for the store link.
                    for (i in 0 until responseJson.length()) {
                        val jsonObject = responseJson.getJSONObject(i)
                        val title = jsonObject.getString("title")
                        val pkgName = jsonObject.getString("id")
                        val iconUrl = jsonObject.getString("icon_url")
                        val appEntity = AppEntity(title, pkgName, iconUrl)
                        fetched.add(appEntity)

                        editor.putString("title" + i, title)
                        editor.putString("pkgName" + i, pkgName)
                        editor.putString("icon_url" + i, iconUrl)
                    }
                    // Keys beyond the new count left from an earlier, longer list stay stored but
                    // are never read, because readers stop at cross_size.
                    editor.putInt("cross_size", responseJson.length())
                    // The timestamp is written only after the whole array has parsed, so a failed
                    // response does not restart the one-hour window.
                    editor.putLong("last_time_get_cross_data", System.currentTimeMillis())
                    editor.apply()

                    activity?.runOnUiThread {
                        appEntities.clear()
                        appEntities.addAll(fetched)
                        view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
                        adapter?.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // An error status or a body that is no list: show the cached apps instead
                    onFailure(call, IOException(e))
                }
            }
        })
    }

    private inner class CrossAppAdapter : BaseAdapter() {
        override fun getCount(): Int {
            // Count and positions follow whatever contents appEntities holds when the grid asks.
            return appEntities.size
        }

        override fun getItem(position: Int): Any {
            return appEntities[position]
        }

        override fun getItemId(position: Int): Long {
            // Every item reports ID 0; click handling works from the position instead.
            return 0
        }

        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View? {
            val viewHolder: ViewHolder
            var view: View?
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.app_item, null)
                viewHolder = ViewHolder(
                    view.findViewById(R.id.imv_app) as ImageView,
                    view.findViewById(R.id.tv_name) as TextView
                )
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as ViewHolder
            }


            val appEntity = appEntities[position]
            viewHolder.tv_name.text = appEntity.appName

            // Glide shows default_app until the icon loads; when the fragment has no context, the
            // image view keeps whatever it showed before.
            context?.let {
                Glide.with(it).load(appEntity.appIconUrl).apply(RequestOptions()
                    .placeholder(R.drawable.default_app))
                    .into(viewHolder.imv_app)
            }

            return view
        }

        inner class ViewHolder(val imv_app: ImageView, val tv_name: TextView)
    }
}
