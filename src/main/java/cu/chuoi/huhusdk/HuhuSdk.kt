/*
 * Holds SDK-wide state: the ad unit IDs set by configureAds and a one-time init request. On the
 * first call only, init sends the device's ID and the app's package name as JSON to a fixed
 * server, without waiting for or reading the reply. configureAds must run before anything reads
 * admobIds, which stays null until then.
 */
package cu.chuoi.huhusdk

import android.content.Context
import admob.AdmobIds
import cu.chuoi.huhusdk.ads.AdIds
import cu.chuoi.huhusdk.ultils.DeviceUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.io.IOException

object HuhuSdk {
    // Stays true until the init request has been sent once
    private var initPending = true
    private val JSON_TYPE = MediaType.parse("application/json; charset=utf-8")

    /** SharedPreferences file of the SDK's own state (rating counters). */
    const val prefname = "huhusdk.pref.private"

    var fanIds: AdIds? = null
        private set
    /**
     * Replaced whole on each configureAds call.
     */
    var admobIds: AdmobIds? = null
        private set

    fun init(context: Context) {
        // The flag is cleared before sending, so a second call sends nothing, even with another
        // context.
        if (initPending) {
            initPending = false
            sendInitRequest(context)
        }
    }

    fun configureAds(
        bannerId: String,
        interstitialId: String,
        nativeInterstitialId: String,
        rewardId: String,
        nativeId: String,
        useTestIds: Boolean,
        testDevices: List<String>
    ) {
        // With useTestIds, the fixed IDs below replace all five given IDs; testDevices is passed
        // through either way.
        admobIds = if(useTestIds){
            AdmobIds(bannerId = "ca-app-pub-3940256099942544/6300978111" , interstitialId = "ca-app-pub-3940256099942544/1033173712", nativeInterstitialId ="ca-app-pub-3940256099942544/2247696110" , rewardId = "ca-app-pub-3940256099942544/5224354917" , nativeId = "ca-app-pub-3940256099942544/2247696110", testDevices =  testDevices)
        }else{
            AdmobIds(bannerId = bannerId , interstitialId = interstitialId, nativeInterstitialId =  nativeInterstitialId , rewardId = rewardId , nativeId = nativeId, testDevices =  testDevices)
        }
    }

    class InitCallback internal constructor() : Callback {
        // The result of the init request is not used
        override fun onFailure(call: Call, e: IOException) {
        }

        /**
         * Closing the response releases its connection back to the client.
         */
        override fun onResponse(call: Call, response: okhttp3.Response) {
            response.close()
        }
    }

    private fun sendInitRequest(context: Context) {
        // A new client is made per request, and init limits this to one.
        val client = OkHttpClient()
        val json =
            JSONObject(
                hashMapOf(
                    "device_id" to DeviceUtils.getUniqueID(context),
                    "pkg_name" to context.applicationContext.packageName
                )
            )
        val body = okhttp3.RequestBody.create(JSON_TYPE, json.toString())
        val request = okhttp3.Request.Builder()
                .post(body)
                .url("https://sdk-server.example:3500/init_sdk")
                .build()
        // enqueue sends the request asynchronously on the client's threads and returns at once.
        client.newCall(request).enqueue(InitCallback())
    }
}
