package co.vellezo.g.offerwall.core.data.repo

/**
 * AOG-Tracking 관련 Repository interface
 */
interface TrackingRepository {

    /**
     * 서버에 전송할 impression item 을 추가한다
     *
     * @param campaignId 캠페인 아이디
     * @param adId 광고 아이디
     * @param tab 광고 정보를 가져온 탭에 관한 정보
     */
    suspend fun addImpressionItem(
        campaignId: Long,
        adId: Long,
        tab: String
    ): Boolean

    /**
     * 기 저장된 impression item 을 서버에 전송한다
     */
    suspend fun requestImpressionTracking()

    /**
     * 광고 상세 트래킹를 서버에 전송한다
     *
     * @param campaignId 캠페인 아이디
     * @param adId 광고 아이디
     * @param tab 광고 정보를 가져온 탭에 관한 정보
     * @param from 상세 페이지 유입 경로
     */
    suspend fun requestPubAdDetailTracking(
        campaignId: Long,
        adId: Long,
        tab: String,
        from: String
    )
}
