/*
 * Binds one ad to its macro method, so each template string is expanded against that ad.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.model.entity.AOGPubAd

/**
 * PubAd.macro() 함수 클래스.
 */
internal class MacroExpandLambda(
    private val ad: AOGPubAd
) : (String) -> String {
    override fun invoke(template: String): String {
        return ad.macro(template)
    }
}
