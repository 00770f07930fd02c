package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.dto.PubAppConfigData
import co.vellezo.g.offerwall.core.data.dto.PubAppConfigRequest

/**
 * [LogicService] 인터페이스를 구현하는 로직 서비스 구현체.
 *
 * Retrofit 기반 [OfferwallApi]를 감싼다.
 *
 * @property logicService Retrofit으로 생성된 [OfferwallApi] 구현체
 */
class PubAppConfigRemoteDataSourceImpl(
  private val logicService: OfferwallApi,
) : LogicService {
  override suspend fun fetchPubAppConfig(request: PubAppConfigRequest): PubAppConfigData =
    logicService.postPubAppConfigs(request)
}
