package a8

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartalor.mobile.R
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import errors.CheckError
import h8.QueryRequest
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import resource.Resource
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Sends requests to the app's server: POST <api_base_url><endpoint> with the parameters as a JSON object;
 * the answer is the response type as JSON, or {"message": ...} with an error status.
 */
@Singleton
class ApiClient @Inject constructor(@ApplicationContext context: Context) {
    /**
     * Joined to the endpoint as plain text, with no slash added: a base ending in "/" and
     * "getSite" give ".../getSite".
     */
    private val baseUrl = context.getString(R.string.api_base_url)
    private val http = OkHttpClient()
    private val gson = Gson()

    fun <T> execute(request: QueryRequest, type: Class<T>, authenticated: Boolean): ApiCall<T> =
        ApiCall { send(request, type, authenticated) }

    /** The signed-in member (stored under "MEMBERSHIP_ID"), the credential of authenticated requests. */
    private val account = context.getSharedPreferences("account", Context.MODE_PRIVATE)

    private fun <T> send(request: QueryRequest, type: Class<T>, authenticated: Boolean): Resource<T> = try {
        // An authenticated request carries the signed-in member unless it names a member itself.
        val params = if ((authenticated || request.authenticated) && request.params["memberId"] == null) request.params + ("memberId" to account.getString("MEMBERSHIP_ID", null)) else request.params
        val body = gson.toJson(params).toRequestBody("application/json".toMediaType())
        // The call blocks the calling thread; use() closes the response on every path.
        http.newCall(Request.Builder().url(baseUrl + request.endpoint).post(body).build()).execute().use { response ->
            val text = response.body!!.string()
            // A 2xx answer is parsed as [type]. Any other status is parsed as an error, and an
            // empty body (fromJson gives null) falls back to the HTTP status message.
            if (response.isSuccessful) Resource.success(gson.fromJson(text, type))
            else Resource.error(gson.fromJson(text, CheckError::class.java) ?: CheckError(response.message))
        }
    } catch (e: IOException) {
        // A network failure becomes an error result carrying the exception's message.
        Resource.error(CheckError(e.message))
    }

    /**
     * A var, so it can be replaced; each subscribe reads it at that moment.
     */
    companion object {
        /** Where requests run; results are always handed back on the main thread. */
        var executor: Executor = Executors.newCachedThreadPool()
    }
}

/** One request, sent when something subscribes to it. */
class ApiCall<T>(private val send: () -> Resource<T>) {
    fun subscribe(callback: ApiCallback<T>) {
        // Made on the calling thread; results are always posted to the main thread, so callbacks
        // may set LiveData values directly.
        val main = Handler(Looper.getMainLooper())
        ApiClient.executor.execute {
            // send() blocks, so it runs on the executor, off the main thread.
            val result = send()
            main.post { callback.onResult(result) }
        }
    }

    /** Sends the request on the calling thread and returns its result. */
    fun execute(): Resource<T> = send()

    /**
     * The request goes out at once, not on first observe, and each call to toResource sends it
     * again.
     */
    fun toResource(): LiveData<Resource<T>> = MutableLiveData<Resource<T>>().also { live -> subscribe { live.value = it } }
}

/**
 * A fun interface, so a lambda can serve as the callback, as in toResource.
 */
fun interface ApiCallback<T> {
    fun onResult(result: Resource<T>)
}
