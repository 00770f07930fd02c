/*
 * Builds a map from brace-wrapped placeholder tokens to the current SDK, device, app, store,
 * locale and advertising id values, reading the Google ad id and its limit flag fresh on each
 * call.
 */
package co.vellezo.g.offerwall.core.data.repo

import android.os.Build

class UriHandlerRepositoryImpl(
    private val parameterRepository: ParameterRepository,
    private val googleAdIdRepository: GoogleAdIdRepository
) : UriHandlerRepository {

    override suspend fun toHash(): HashMap<String, String> {
        val googleAdId = googleAdIdRepository.getGoogleAdId()
        // The limit-ad-tracking flag becomes the text "1" when enabled and "0" otherwise.
        val isLimitAdTrackingEnabled = if (googleAdIdRepository.isLimitAdTrackingEnabled()) "1" else "0"
        
        // Nullable parameters are replaced by empty strings, and the same Google ad id fills both
        // the {GOOGLE_AD_ID} and {ADVERTISING_ID} tokens.
        return hashMapOf(
            "{SDK_VER}" to parameterRepository.sdkVer,
            "{UID}" to (parameterRepository.uid ?: ""),
            "{N_UID}" to (parameterRepository.nUid ?: ""),
            "{PUB_ID}" to parameterRepository.pubId,
            "{DEVICE_MODEL}" to parameterRepository.deviceModel,
            "{DEVICE_BRAND}" to Build.MANUFACTURER,
            "{OS_VER}" to parameterRepository.osVersion,
            "{PACKAGE_NAME}" to parameterRepository.packageName,
            "{GOOGLE_AD_ID}" to googleAdId,
            "{ADVERTISING_ID}" to googleAdId,
            "{IS_LAT}" to isLimitAdTrackingEnabled,
            "{STORE}" to (parameterRepository.store ?: ""),
            "{LOCALE}" to (parameterRepository.locale ?: ""),
            "{KEY}" to "KEY" 
        )
    }
}
