package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.model.entity.AOGParticipateInfo
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * 광고 목록 정렬 기준을 정의하는 열거형(Enum) 클래스입니다.
 *
 * 이 클래스는 광고 목록을 정렬하는 방법을 표현하며, GSON 역직렬화 과정에서
 * 서버로부터 전송된 **숫자 코드**("추천순":"1", "최근 참여 순":"2")를 처리하고,
 * 각 항목에 해당하는 [Comparator]를 제공하는 역할을 합니다.
 *
 * @property comparator 해당 정렬 기준에 따라 [AOGPubAd] 객체를 비교하는 [Comparator] 입니다.
 */
enum class SortType(val comparator: Comparator<AOGPubAd>) {
  /**
   * 서버에서 숫자 코드 **"1"**에 해당합니다.
   *
   * 광고의 우선순위(`ad.campaign_priority`) 순으로 정렬합니다.
   */
  @SerializedName("1")
  RECOMMEND(Comparator { o1, o2 -> compareByPriority(o1, o2) }),

  /**
   * 서버에서 숫자 코드 **"2"**에 해당합니다.
   *
   * 사용자가 광고에 최근 참여한 시간순으로 정렬합니다.
   *
   */
  @SerializedName("2")
  RECENT_PARTICIPATED(Comparator { o1, o2 -> compareByParticipatedAt(o1, o2) });

  /**
   * Both comparators take o2 before o1, so larger or later values sort first.
   */
  companion object {
    /**
     * 광고의 캠페인 우선순위를 기준으로 두 광고를 비교합니다.
     *
     * `ad.campaign_priority`가 큰 광고가 목록의 위로 오도록 **내림차순** 정렬합니다.
     *
     */
    fun compareByPriority(o1: AOGPubAd, o2: AOGPubAd): Int {
      return o2.campaignPriority.compareTo(o1.campaignPriority) // 내림차순
    }

    /**
     * 광고의 최종 참여 시간을 기준으로 두 광고를 비교합니다.
     *
     * 참여 시간이 최근인 광고가 목록의 위로 오도록 **내림차순** 정렬합니다.
     * [o2]의 참여 시간이 없으면 0을 반환하고, [o1]의 참여 시간이 없으면 현재 시각을 기준으로 처리합니다.
     *
     */
    @Suppress("DEPRECATION")
    fun compareByParticipatedAt(o1: AOGPubAd, o2: AOGPubAd): Int {
      val aValue = o2.participateInfo?.participatedAt
      return if (aValue != null) {
        // Example: o2 at 10:00 and o1 at 09:00 gives a positive result, so o2 sorts first. An ad
        // with no time, on either side, is compared as now, which places it ahead.
        aValue.compareTo(o1.participateInfo?.participatedAt ?: Date()) // 내림차순
      } else {
        o1.participateInfo?.participatedAt?.let { Date().compareTo(it) } ?: 0
      }
    }
  }
}
