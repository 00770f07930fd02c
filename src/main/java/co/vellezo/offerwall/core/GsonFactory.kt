package co.vellezo.offerwall.core

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The server's JSON: snake_case keys and ISO dates with a zone offset. */
internal object GsonFactory : () -> Gson {
    override fun invoke(): Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        .create()
}
