package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.dto.CompletesData
import co.vellezo.g.offerwall.core.data.dto.ParticipateData
import co.vellezo.g.offerwall.core.data.dto.ParticipateRequest
import co.vellezo.g.offerwall.core.data.dto.PubAdDetailData
import co.vellezo.g.offerwall.core.data.dto.PubAdHistoryData
import co.vellezo.g.offerwall.core.data.dto.PubAppConfigData
import co.vellezo.g.offerwall.core.data.dto.PubAppConfigRequest
import co.vellezo.g.offerwall.core.data.dto.TrackingRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * VellezoGlobal Offerwall 서버와의 네트워크 통신을 위한 Retrofit API 인터페이스.
 *
 * 이 인터페이스는 Pub 앱 설정,
 * 광고 참여(Participate) 요청, 완료/히스토리 조회, 트래킹 전송 등의
 * 원격 API 엔드포인트를 정의합니다.
 */
interface OfferwallApi {

  /**
   * Pub 앱 설정을 가져옵니다.
   *
   * @param requestBody 설정 요청 본문
   *
   * @return [PubAppConfigData] 서버로부터 수신된 설정 데이터
   */
  @POST("api/pub_app/configs")
  suspend fun postPubAppConfigs(
    @Body requestBody: PubAppConfigRequest
  ): PubAppConfigData

  /**
   * 현재 사용자(n_uid)의 완료된 광고 목록을 가져옵니다.
   *
   * @param nUid 사용자 고유 ID
   * @param store 스토어 정보
   *
   * @return [CompletesData] 참여 완료된 광고 목록 데이터
   */
  @GET("api/pub_ads/completes")
  suspend fun getCompletes(
    @Query("n_uid") nUid: String,
    @Query("store") store: String
  ): CompletesData

  /**
   * 특정 사용자(n_uid)의 광고 참여 이력을 조회합니다.
   *
   * @param nUid 사용자 고유 ID
   * @param store 스토어 정보
   *
   * @return [PubAdHistoryData] 참여 이력 데이터
   */
  @GET("api/pub_ads/histories")
  suspend fun getPubAdHistories(
    @Query("n_uid") nUid: String,
    @Query("store") store: String
  ): PubAdHistoryData

  /**
   * 특정 광고 캠페인에 참여합니다.
   *
   * @param campaignId 참여할 광고 캠페인의 고유 ID
   * @param props 참여 요청 객체
   *
   * @return [ParticipateData] 참여 결과를 담은 응답 객체
   */
  @POST("api/pub_ads/{campaign_id}/participate")
  suspend fun participate(
    @Path("campaign_id") campaignId: Long,
    @Body props: ParticipateRequest
  ): ParticipateData

  /**
   * 특정 광고 캠페인의 상세 정보를 조회합니다.
   *
   * @param campaignId 광고 캠페인의 고유 ID
   * @param nUid 사용자 고유 ID
   * @param adId 광고의 고유 ID (선택)
   * @param store 스토어 정보
   * @param from 요청 출처
   *
   * @return [PubAdDetailData] 광고 캠페인 상세 정보 및 콘텐츠
   */
  @GET("api/pub_ads/{campaign_id}")
  suspend fun getPubAdDetail(
    @Path("campaign_id") campaignId: Long,
    @Query("n_uid") nUid: String,
    @Query("ad_id") adId: Long?,
    @Query("store") store: String,
    @Query("from") from: String
  ): PubAdDetailData

  /**
   * 광고 관련 트래킹 데이터를 서버에 전송합니다.
   *
   * @param trackingType 트래킹 종류 식별자
   * @param requestBody 트래킹 이벤트에 필요한 정보를 포함하는 본문
   */
  @POST("api/tracking/{tracking_type}")
  suspend fun sendTracking(
    @Path("tracking_type") trackingType: String,
    @Body requestBody: TrackingRequest
  )
}
