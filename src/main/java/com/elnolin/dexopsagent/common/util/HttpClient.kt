/*
 * Wraps blocking HttpURLConnection GET and POST calls in a callback API that reports each outcome
 * as a Result. The typed entry points encode request bodies to JSON with kJson and pass a string
 * to getRequest or postRequest. They then decode the response string back into the requested type
 * before calling completion. Failures arrive either as exceptions raised by the connection or as
 * one of the HttpClientError objects. All work runs on the caller's thread, and shared() hands out
 * one process-wide instance.
 */
package com.elnolin.dexopsagent.common.util

import com.elnolin.dexopsagent.common.logger.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class HttpClient {

    /**
     * This is public and a plain JVM field because the inline reified functions below are expanded
     * into callers' code, where only visible members can be reached.
     */
    @JvmField
    val kJson: Json = Utils().getKotlinJson()
    /**
     * This inclusive range of status codes counts as success for getRequest only; postRequest uses
     * its own check.
     */
    private val successRange = 200..299

    /**
     * PublishedApi lets the public inline get reach this internal function from code inlined into
     * other modules.
     */
    @PublishedApi
    internal fun getRequest(urlString: String, timeout: Int, completion: (Result<String>) -> Unit) {
        // Check URL
        val url = runCatching { URL(urlString) }.getOrNull()
        if (url == null) {
            Log().info(TAG, "getRequest InvalidURL")
            // Returning completion's Unit ends the function here, so no connection is opened.
            return completion(Result.failure(HttpClientError.InvalidURL))
        }
        Log().debug(TAG, "getRequest url = [ $url ]")

        // openConnection and the cast run before the try block, so an exception from either goes
        // to the caller instead of to completion.
        val connection = url.openConnection() as HttpURLConnection
        connection.run {
            requestMethod = "GET"
            // The same millisecond value bounds both the connect and each read; get and
            // getForStrRes default it to 1000.
            connectTimeout = timeout
            readTimeout = timeout
        }

        try {
            // Reading responseCode sends the request and waits for the status line.
            val responseCode = connection.responseCode
            if (responseCode in successRange) {
                val response = StringBuilder()
                val reader = BufferedReader(InputStreamReader(connection.inputStream))
                var line: String?
                while (reader.readLine().also { line = it } != null) response.append(line)
                reader.close()

                Log().debug(TAG, "getRequest response = [ $response ]")
                completion(Result.success(response.toString()))
            } else {
                Log().info(TAG, "getRequest ResponseError responseCode = [ $responseCode ]")
                completion(Result.failure(HttpClientError.ResponseError))
            }
        } catch (e: Exception) {
            Log().info(TAG, "getRequest error = [ ${e.localizedMessage} ]")
            completion(Result.failure(e))
        } finally {
            connection.disconnect()
        }
    }

    /**
     * This decodes the body into T with kJson, then passes completion the decoded value, or
     * ResponseDecodingError if parsing fails, or getRequest's failure unchanged.
     */
    inline fun <reified T> get(
        urlString: String,
        timeout: Int = 1000,
        crossinline completion: (Result<T>) -> Unit
    ) {
        getRequest(urlString, timeout) { responseStr ->
            responseStr.onSuccess { res ->
                try {
                    val t = kJson.decodeFromString<T>(res)
                    completion(Result.success(t))
                } catch (e: Exception) {
                    Log().info(TAG, "get decodeFromString error = [ ${e.localizedMessage} ]")
                    completion(Result.failure(HttpClientError.ResponseDecodingError))
                }
            }

            (responseStr.exceptionOrNull())?.let { error ->
                completion(Result.failure(error))
            }
        }
    }

    /**
     * The raw response body is passed through without any decoding.
     */
    fun getForStrRes(
        urlString: String,
        timeout: Int = 1000,
        completion: (Result<String>) -> Unit
    ) {
        getRequest(urlString, timeout) { responseStr ->
            completion(responseStr)
        }
    }

    fun postRequest(
        urlString: String,
        httpBody: String,
        timeout: Int,
        completion: (Result<String>) -> Unit
    ) {
        // Check URL
        val url = runCatching { URL(urlString) }.getOrNull()
        if (url == null) {
            Log().info(TAG, "postRequest InvalidURL")
            return completion(Result.failure(HttpClientError.InvalidURL))
        }
        Log().debug(TAG, "postRequest url = [ $url ]")
        Log().debug(TAG, "postRequest httpBody = [ $httpBody ]")

        val connection = url.openConnection() as HttpURLConnection
        connection.run {
            requestMethod = "POST"
            connectTimeout = timeout
            readTimeout = timeout
            // doOutput has to be set before outputStream is requested, or the body cannot be
            // written.
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Accept", "application/json")
        }

        // Write data
        try {
            // Requesting outputStream opens the connection, so connect failures surface in this
            // first try and are logged as writer errors.
            val writer = OutputStreamWriter(connection.outputStream)
            writer.write(httpBody)
            writer.flush()
            writer.close()
        } catch (e: Exception) {
            Log().info(TAG, "postRequest OutputStreamWriter Error = [ ${e.localizedMessage} ]")
            connection.disconnect()
            completion(Result.failure(e))
            return
        }

        // Read response
        try {
            val responseCode = connection.responseCode
            // Only exactly 200 counts as success here, so a 201 or 204 reply is reported as
            // ResponseError, while getRequest would accept both.
            if (responseCode == 200) {
                val response = StringBuilder()
                val reader = BufferedReader(InputStreamReader(connection.inputStream))
                var line: String?
                while (reader.readLine().also { line = it } != null) response.append(line)
                reader.close()

                Log().debug(TAG, "postRequest response = [ $response ]")
                completion(Result.success(response.toString()))
            } else {
                Log().info(TAG, "postRequest Error responseCode = [ $responseCode ]")
                completion(Result.failure(HttpClientError.ResponseError))
            }
        } catch (e: Exception) {
            Log().info(TAG, "postRequest response Error = [ ${e.localizedMessage} ]")
            completion(Result.failure(e))
        } finally {
            connection.disconnect()
        }
    }

    /**
     * The body is serialized to JSON and posted, and the response string is returned without
     * decoding.
     */
    inline fun <reified T> postForStrRes(
        urlString: String,
        body: T,
        timeout: Int = 1000,
        crossinline completion: (Result<String>) -> Unit
    ) {
        // Any serialization exception becomes null and then RequestEncodingError, and nothing is
        // sent.
        val jsonBody = runCatching { kJson.encodeToString<T>(body) }.getOrNull()
        if (jsonBody == null) {
            Log().info(TAG, "postForStrRes body RequestEncodingError")
            return completion(Result.failure(HttpClientError.RequestEncodingError))
        }

        postRequest(urlString, jsonBody, timeout) { responseStr ->
            completion(responseStr)
        }
    }

    /**
     * R is the request body type and T the response type; both are reified so kJson can resolve
     * their serializers at the call site.
     */
    inline fun <reified R, reified T> post(
        urlString: String,
        body: R,
        timeout: Int,
        crossinline completion: (Result<T>) -> Unit
    ) {
        val jsonBody = runCatching { kJson.encodeToString<R>(body) }.getOrNull()
        if (jsonBody == null) {
            Log().info(TAG, "post body RequestEncodingError")
            return completion(Result.failure(HttpClientError.RequestEncodingError))
        }

        postRequest(urlString, jsonBody, timeout) { responseStr ->
            responseStr.onSuccess { res ->
                try {
                    val t = kJson.decodeFromString<T>(res)
                    completion(Result.success(t))
                } catch (e: Exception) {
                    Log().info(TAG, "post body ResponseDecodingError = [ ${e.localizedMessage} ]")
                    completion(Result.failure(HttpClientError.ResponseDecodingError))
                }
            }

            (responseStr.exceptionOrNull())?.let { error ->
                completion(Result.failure(error))
            }
        }
    }

    /**
     * These extend Exception so they fit Result.failure, and each overrides getLocalizedMessage,
     * which the log lines above print.
     */
    sealed class HttpClientError : Exception() {
        data object InvalidURL : HttpClientError() {
            override fun getLocalizedMessage(): String {
                return "ElnoLin HttpClientError InvalidURL"
            }
        }

        data object NoData : HttpClientError() {
            override fun getLocalizedMessage(): String {
                return "ElnoLin HttpClientError NoData"
            }
        }

        data object ResponseError : HttpClientError() {
            override fun getLocalizedMessage(): String {
                return "ElnoLin HttpClientError ResponseError"
            }
        }

        data object ResponseDecodingError : HttpClientError() {
            override fun getLocalizedMessage(): String {
                return "ElnoLin HttpClientError ResponseDecodingError"
            }
        }

        data object RequestEncodingError : HttpClientError() {
            override fun getLocalizedMessage(): String {
                return "ElnoLin HttpClientError RequestEncodingError"
            }
        }
    }

    companion object {
        @PublishedApi
        internal const val TAG = "HttpClient"

        /**
         * Volatile makes a write to instance visible to other threads before they skip the lock.
         */
        @Volatile
        private var instance: HttpClient? = null

        // Global Instance
        fun shared(): HttpClient {
            // The unlocked read avoids locking once the instance exists, and the second check
            // inside synchronized stops two racing threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: HttpClient().also { instance = it }
            }
        }
    }
}
