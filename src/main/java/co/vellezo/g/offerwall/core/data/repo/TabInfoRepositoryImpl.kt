/*
 * Builds offer-wall tab lists from a locale-specific assets JSON file combined with ad data. Each
 * public method reads the tab layout and its ad source concurrently, then fills each tab's
 * sections with the matching ads. Lists use ads from the ads repository, grouped by section type,
 * with a header entity before each non-empty section. Status tabs use ad histories split by
 * section slug. A missing locale, a failed fetch or a parse error comes back as a failed Result.
 */
package co.vellezo.g.offerwall.core.data.repo

import co.vellezo.offerwall.core.ItemKind
import co.vellezo.offerwall.core.TabInfoListToken
import co.vellezo.offerwall.core.TabInfoLocalDataSource
import co.vellezo.offerwall.core.TabInfoLocalDataSourceImpl
import co.vellezo.g.offerwall.core.data.dto.SectionData
import co.vellezo.g.offerwall.core.data.dto.TabInfoData
import co.vellezo.g.offerwall.core.data.dto.toEntity
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGTabInfo
import co.vellezo.g.offerwall.model.entity.PubAds
import co.vellezo.offerwall.common.ext.aoAssetsFileToString
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * 탭 구성 정보를 관리하는 Repository 구현체.
 *
 * ## 데이터 소스
 * - 탭/섹션 정보: assets JSON 파일
 * - 광고 데이터: 비동기로 함께 조회
 *
 * ## 주요 기능
 * - [processSections]: 섹션별 광고 필터링 및 정렬
 * - [getStatusTabsInfo]: 내 광고 상태별 탭 구성
 */
internal class TabInfoRepositoryImpl(
    private val tabInfoLocalDataSource: TabInfoLocalDataSource,
    private val pubAdsRepository: PubAdsRepository,
    private val pubAdHistoryRepository: PubAdHistoryRepository,
    private val parameterRepository: ParameterRepository,
    private val coroutineDispatcher: CoroutineDispatcher
) : TabInfoRepository {
    /**
     * 특정 타입에 맞는 광고를 필터링하고 매핑합니다.
     */
    private fun Sequence<AOGPubAd>.filterPubAdsByType(type: ItemKind): Sequence<AOGPubAd> {
        // FEED and LIST sections first drop ads that fail their filter and then map the rest.
        // Every other kind returns the sequence unchanged.
        return when (type) {
            ItemKind.FEED -> filter(::feedPubAdFilter).map(::feedPubAdMapper)
            ItemKind.LIST -> filter(::listPubAdFilter).map(::listPubAdMapper)
            else -> { this }
        }
    }

    /**
     * 섹션별로 광고를 필터링하고 정렬하여 UI 모델로 변환합니다.
     *
     * @receiver 섹션 목록
     * @param pubAds 전체 광고 목록
     * @return UI에 표시할 [PubAds] 리스트
     */
    private fun List<SectionData>.processSections(pubAds: List<AOGPubAd>): List<PubAds> {
        // Every section runs the whole ad list through the same pipeline: the common filter, the
        // type filter, then the section's own comparator. Output is a flat list, so sections
        // follow each other in the JSON order.
        return mutableListOf<PubAds>().apply {
            this@processSections.forEach {
                addAll(
                    pubAds.asSequence()
                        .filter(::processSectionsPubAdFilter)
                        .filterPubAdsByType(it.type)
                        .sortedWith(it.sortType.comparator)
                        .toList()
                        .run {
                            mutableListOf<PubAds>().apply {
                                // A section with ads adds its header entity and then its ads. A
                                // section with none adds nothing at all. For example, with three
                                // sections where the second matches no ads, the result is header1,
                                // ads1, header3, ads3.
                                if (this@run.isNotEmpty()) {
                                    add(it.toEntity(this@run))
                                    addAll(this@run)
                                } else {
                                    clear() // 빈 데이터가 있으면 리턴하지 않음.
                                }
                            }
                        }
                )
            }
        }
    }

    override suspend fun getStatusTabsInfo(): Result<List<AOGTabInfo>> = runCatching {
        withContext(coroutineDispatcher) {
            // Checked before any async work starts. Throwing inside runCatching turns a null
            // locale into a failed Result instead of a crash.
            val locale = parameterRepository.locale ?: throw IllegalStateException("locale must not be null")
            val tabsInfoAsync = async {
                // The cast only succeeds for this one implementation. Any other
                // TabInfoLocalDataSource makes the call fail with ClassCastException, which is
                // then wrapped in the Result.
                val dataSource = tabInfoLocalDataSource as TabInfoLocalDataSourceImpl
                val path = TabInfoLocalDataSourceImpl.statusTabsPath(locale)
                val fileString = dataSource.assetsService.context.aoAssetsFileToString(path)
                Gson().fromJson<List<TabInfoData>>(fileString, TabInfoListToken().type)
            }
            // getOrThrow rethrows a failed history lookup. The exception leaves the withContext
            // scope, cancels the sibling file read, and becomes this method's failure.
            val pubAdsAsync = async { pubAdHistoryRepository.getPubAdHistories().getOrThrow() }
            val tabsInfo = tabsInfoAsync.await()
            val pubAds = pubAdsAsync.await()
            tabsInfo.map { tabInfoData ->
                val sections = mutableListOf<PubAds>().apply {
                    tabInfoData.sections.forEach { sectionData ->
                        val pubAdSequence = pubAds.asSequence()
                        // Only the three known slugs filter by status. Any other slug keeps every
                        // history entry.
                        val sectionedPubAdSequence = when (sectionData.slug) {
                            "in_progress" -> { pubAdSequence.filter(::statusInProgressFilter) }
                            "expired" -> { pubAdSequence.filter(::statusExpiredFilter) }
                            "completed" -> { pubAdSequence.filter(::statusCompletedFilter) }
                            else -> pubAdSequence
                        }
                        val sortedAndFilteredPubAds =  sectionedPubAdSequence.sortedWith(sectionData.sortType.comparator).toList()
                        // Only the sorted ads are appended, so a status tab's list holds no header
                        // entries between its sections.
                        addAll(
                            sortedAndFilteredPubAds
                                .apply {
                                    sectionData.toEntity(this)
                                }
                        )
                    }
                }
                // Each tab entity receives the flat list built from all of its sections.
                tabInfoData.toEntity(sections)
            }
        }
    }

    override suspend fun getTabsInfo(): Result<List<AOGTabInfo>> = runCatching {
        withContext(coroutineDispatcher) {
            // Same locale precondition as the status tabs. A null value fails the Result before
            // either fetch starts.
            val locale = parameterRepository.locale ?: throw IllegalStateException("locale must not be null")
            val tabsInfoAsync = async {
                val dataSource = tabInfoLocalDataSource as TabInfoLocalDataSourceImpl
                val path = TabInfoLocalDataSourceImpl.listTabsPath(locale)
                val fileString = dataSource.assetsService.context.aoAssetsFileToString(path)
                Gson().fromJson<List<TabInfoData>>(fileString, TabInfoListToken().type)
            }
            // Runs concurrently with the file read above. A failed ad fetch fails the whole call
            // through getOrThrow.
            val pubAdsAsync = async { pubAdsRepository.getPubAds(false).getOrThrow() }
            val tabsInfo = tabsInfoAsync.await()
            val pubAds = pubAdsAsync.await()
            tabsInfo.map { tabInfoData ->
                val sections = tabInfoData.sections.processSections(pubAds)
                tabInfoData.toEntity(sections)
            }
        }
    }
}
