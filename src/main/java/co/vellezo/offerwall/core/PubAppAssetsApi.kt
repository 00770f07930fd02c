package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.dto.PubAdListData
import co.vellezo.g.offerwall.core.data.dto.PubAppAssetsData
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * VellezoGlobal 애플리케이션 자산 (Assets) 데이터와 광고 목록을 네트워크를 통해 가져오기 위한 Retrofit API 인터페이스.
 */
interface PubAppAssetsApi {

  /**
   * Pub 애플리케이션의 자산 데이터를 비동기적으로 가져옵니다.
   *
   * @param store 스토어 정보
   * @param pubId Pub 식별자
   * @param locale 현재 기기 언어 설정
   * @param platform 플랫폼 식별 번호
   *
   * @return [PubAppAssetsData] Pub의 자산 데이터를 포함하는 응답 객체
   */
  @GET("api/pub_app/assets")
  suspend fun fetchPubAppAssets(
    @Query("store") store: String,
    @Query("pub_id") pubId: String,
    @Query("locale") locale: String,
    @Query("platform") platform: Int
  ): PubAppAssetsData

  /**
   * 주어진 전체 URL을 사용하여 광고 목록을 비동기적으로 가져옵니다.
   *
   * [Url] 어노테이션을 사용하여 Retrofit의 기본 URL 대신 제공된 문자열 URL을 사용합니다.
   *
   * @param url 광고 목록을 요청할 완전한 URL 문자열
   *
   * @return [Response]<[PubAdListData]> 광고 목록 데이터를 포함하는 Retrofit Response 객체.
   * 이 객체를 통해 HTTP 상태 코드 및 응답 본문을 확인할 수 있습니다.
   */
  @GET
  suspend fun fetchAdListByUrl(@Url url: String): Response<PubAdListData>
}
