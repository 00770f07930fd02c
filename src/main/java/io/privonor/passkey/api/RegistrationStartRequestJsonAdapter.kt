/*
 * Reads and writes RegistrationStartRequest as a JSON object keyed UserUUID, ExternalUserID and
 * RewardsConnectUUID, all through one nullable String adapter. fromJson records in a bit mask
 * whether RewardsConnectUUID appeared. If it did, it calls the constructor directly. If not, it
 * looks up a constructor that takes the mask and a marker by reflection once, caches it, and lets
 * the class default the missing value.
 */
package io.privonor.passkey.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
public class RegistrationStartRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegistrationStartRequest>() {
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("RegistrationStartRequest").append(')')
    }

  /**
   * selectName returns 0, 1 or 2 in this key order, so the when branches in fromJson must follow
   * it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("UserUUID", "ExternalUserID",
      "RewardsConnectUUID")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, "userId")

  @Volatile
  private var cachedConstructor: Constructor<RegistrationStartRequest>? = null

  public override fun fromJson(reader: JsonReader): RegistrationStartRequest {
    var userId: String? = null
    var externalUserId: String? = null
    var rewardsConnectId: String? = null
    // Every bit starts set and only bit 2 is ever cleared; a set bit makes the mask constructor
    // use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // userId
          userId = stringAdapter.fromJson(reader)
        }
        1 -> {
          // externalUserId
          externalUserId = stringAdapter.fromJson(reader)
        }
        2 -> {
          // rewardsConnectId
          rewardsConnectId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"UserUUID":"a"} keeps mask0 at -1 and takes the reflective path, while adding
    // RewardsConnectUUID gives 0xfffffffb and the direct call. A missing UserUUID or
    // ExternalUserID just passes null, and a repeated key keeps its last value.
    return if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RegistrationStartRequest(userId, externalUserId, rewardsConnectId)
    } else {
      val localConstructor = cachedConstructor
      if (localConstructor != null) {
        // We need to use the lookupCache constructor
        localConstructor.newInstance(userId, externalUserId, rewardsConnectId, mask0, null)
      } else {
        val constructorParameterTypes = arrayOf<Class<*>>(String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
        val newLocalConstructor = RegistrationStartRequest::class.java.getDeclaredConstructor(
            *constructorParameterTypes
        )
        cachedConstructor = newLocalConstructor
        newLocalConstructor.newInstance(userId, externalUserId, rewardsConnectId, mask0, null)
      }
    }
  }

  /**
   * Every call writes all three names; the writer's serializeNulls setting decides whether null
   * values are kept or dropped.
   */
  public override fun toJson(writer: JsonWriter, value_: RegistrationStartRequest?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("UserUUID")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("ExternalUserID")
    stringAdapter.toJson(writer, value_.externalUserId)
    writer.name("RewardsConnectUUID")
    stringAdapter.toJson(writer, value_.rewardsConnectId)
    writer.endObject()
  }
}
