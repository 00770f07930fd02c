package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.core.data.dto.TabInfoData
import com.google.gson.reflect.TypeToken

/**
 * 탭 목록(TabInfo) JSON을 파싱하기 위한 TypeToken.
 *
 * Gson에서 제네릭 타입 정보를 유지하기 위해 사용된다.
 */
class TabInfoListToken : TypeToken<List<TabInfoData>>()
