package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.dto.ParticipateData
import co.vellezo.g.offerwall.core.data.dto.ParticipateRequest

/**
 * Retrofit 기반 [OfferwallApi] 구현을 감싸는 [ParticipateRemoteDataSource] 구현체.
 *
 * @property logicService Retrofit [OfferwallApi] 구현체
 */
class ParticipateRemoteDataSourceImpl(
  private val logicService: OfferwallApi,
) : ParticipateRemoteDataSource {
  override suspend fun participate(campaignId: Long, request: ParticipateRequest): ParticipateData =
    logicService.participate(campaignId, request)
}
