package co.vellezo.offerwall.core

/**
 * Retrofit 기반 [OfferwallApi] 구현을 감싸는 [AdapterLogicContract] 구현체.
 *
 * @property logicService Retrofit [OfferwallApi] 구현체
 */
class LogicServiceAdapter2(
  private val logicService: OfferwallApi,
) : AdapterLogicContract
