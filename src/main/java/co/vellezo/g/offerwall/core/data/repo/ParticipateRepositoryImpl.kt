/*
 * Sends a participation request for a campaign, first making sure an nUid exists by requesting the
 * pub app config with true when none is stored. The nUid, store, campaign set id and optional ad
 * id go into a ParticipateRequest, and the response is mapped to an entity. Work runs on the
 * injected dispatcher, and any thrown exception becomes a failed Result.
 */
package co.vellezo.g.offerwall.core.data.repo

import co.vellezo.offerwall.core.ParticipateRemoteDataSource
import co.vellezo.g.offerwall.core.data.dto.ParticipateRequest
import co.vellezo.g.offerwall.core.data.dto.toEntity
import co.vellezo.g.offerwall.model.entity.AOGParticipate
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ParticipateRepositoryImpl(
    private val participateRemoteDataSource: ParticipateRemoteDataSource,
    private val pubAppConfigRepository: PubAppConfigRepository,
    private val parameterRepository: ParameterRepository,
    private val coroutineDispatcher: CoroutineDispatcher
) : ParticipateRepository {
    override suspend fun requestParticipate(
        campaignId: Long,
        campaignSetId: Long,
        adId: Long?
    ): Result<AOGParticipate> = runCatching {
        withContext(coroutineDispatcher) {
            // nUid is read again after the config call, so if it is still null, requireNotNull
            // throws and the call returns a failure.
            if (parameterRepository.nUid == null) {
                pubAppConfigRepository.getPubAppConfig(true)
            }

            participateRemoteDataSource.participate(
                campaignId,
                ParticipateRequest(
                    requireNotNull(parameterRepository.nUid) { "nUid must not be null" },
                    parameterRepository.store,
                    campaignSetId,
                    adId
                )
            ).toEntity()
        }
    }
}
