/*
 * Every request goes through call. It resolves the path against serverUrl, adds the bearer token
 * from the last login, sends an optional body as JSON, and returns whether the server accepted the
 * request together with the raw answer bytes. The public methods turn that pair into Gson-parsed
 * objects, a Boolean or a written file. token is the only state shared between calls, so requests
 * that need a session must follow a login on the same instance.
 */
package com.synotia.lemon.network

import android.content.Context
import android.preference.PreferenceManager
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.synotia.lemon.R
import com.synotia.lemon.json.ContentTypeDeserializer
import com.synotia.lemon.network.model.Bootstrap
import com.synotia.lemon.network.model.ContentData
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.network.model.LoginAnswer
import com.synotia.lemon.network.model.TestAnswer
import com.synotia.lemon.persistence.Certificate
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import timber.log.Timber

/**
 * Talks to the content server at serverUrl (a "server_url" in the default SharedPreferences, else
 * the resource). Every call blocks; one that fails or cannot reach the server answers null or false.
 */
class NetworkManager(private val context: Context) {
    /**
     * Dates are read and written without a time zone, and ContentType goes through
     * ContentTypeDeserializer.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(ContentType::class.java, ContentTypeDeserializer)
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        .create()

    // the session of the last sign-in
    private var token: String? = null

    /**
     * Read on each access, so a changed server_url preference applies to the next request.
     */
    val serverUrl: String
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", null)
            ?: context.getString(R.string.server_url)

    /**
     * Resolves like a browser link. A path without a leading slash replaces the base URL's last
     * segment, so a base that should keep that segment needs a trailing slash. An absolute URL
     * comes back unchanged.
     */
    fun resolve(url: String) = URL(URL(serverUrl), url).toString()

    /**
     * The answer is parsed whether or not the server accepted it, so a refusal's message reaches
     * the caller, and token becomes whatever the answer holds, null included.
     */
    fun login(user: String, password: String): LoginAnswer? =
        call("POST", "login", mapOf("user" to user, "password" to password))?.let { (_, body) ->
            gson.fromJson(body.decodeToString(), LoginAnswer::class.java).also { token = it.token }
        }

    fun bootstrap(deviceRatio: String): Bootstrap? = get("bootstrap?deviceRatio=$deviceRatio", Bootstrap::class.java)

    fun contentData(): ContentData? = get("content", ContentData::class.java)

    /**
     * The TypeToken keeps the element type, so Gson builds Certificate objects rather than maps.
     */
    fun certificates(): List<Certificate>? = get("certificates", object : TypeToken<List<Certificate>>() {}.type)

    /**
     * The file is written only on an accepted answer; a refusal or an unreachable server answers
     * false and leaves the file as it was.
     */
    fun download(url: String, file: File): Boolean = call("GET", url)?.let { (ok, body) ->
        if (ok) file.writeBytes(body)
        ok
    } ?: false

    fun contentTestFinish(id: Int, correct: Int, answers: List<TestAnswer>, finished: Boolean) =
        testFinish("content/$id/finish", correct, answers, finished)

    fun courseTestFinish(id: Int, correct: Int, answers: List<TestAnswer>, finished: Boolean) =
        testFinish("course/$id/finish", correct, answers, finished)

    /**
     * True only when the server accepted the request; an unreachable server also gives false.
     */
    fun contentProgress(id: Int, progress: Double, finished: Boolean) =
        call("POST", "content/$id/progress", mapOf("progress" to progress, "finished" to finished))?.first == true

    private fun testFinish(path: String, correct: Int, answers: List<TestAnswer>, finished: Boolean) =
        call("POST", path, mapOf("correct" to correct, "answers" to answers, "finished" to finished))?.first == true

    fun requestCertificate(assetId: Int?, courseId: Int?, questionCount: Int, selection: List<TestAnswer>): Certificate? {
        val request = mapOf("assetId" to assetId, "courseId" to courseId, "questionCount" to questionCount, "selection" to selection)
        // A refused request answers null even when the server sent a body.
        return call("POST", "certificates", request)?.takeIf { it.first }?.let {
            gson.fromJson(it.second.decodeToString(), Certificate::class.java)
        }
    }

    /**
     * Answers null for a refusal as well as for an unreachable server; the caller's T must match
     * type, since Gson's result is not checked.
     */
    private fun <T> get(path: String, type: java.lang.reflect.Type): T? =
        call("GET", path)?.takeIf { it.first }?.let { gson.fromJson<T>(it.second.decodeToString(), type) }

    // whether the server accepted the request, and its answer; null when it cannot be reached
    private fun call(method: String, path: String, body: Any? = null): Pair<Boolean, ByteArray>? = try {
        val connection = URL(resolve(path)).openConnection() as HttpURLConnection
        connection.requestMethod = method
        // Before any login, no Authorization header is sent.
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // use closes the output stream once the JSON bytes are written.
            connection.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
        }
        // Any 2xx status counts as accepted, e.g. 204; a 401 or a 500 does not.
        val ok = connection.responseCode in 200..299
        // A failed request reads the error stream, which can be null; the answer is then an empty
        // array.
        val answer = (if (ok) connection.inputStream else connection.errorStream)?.use { it.readBytes() } ?: ByteArray(0)
        ok to answer
    } catch (e: IOException) {
        Timber.w(e, "$method $path failed")
        null
    }
}
