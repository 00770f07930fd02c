package co.vellezo.g.offerwall.base.ui.show

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import co.vellezo.offerwall.base.AdClickHandler
import co.vellezo.offerwall.base.ErrorDialogHandler
import co.vellezo.offerwall.base.EventObserver
import co.vellezo.offerwall.base.PagerVmFactoryHolder
import co.vellezo.offerwall.base.PubAdDetailViewModel
import co.vellezo.offerwall.base.observeNonNull
import co.vellezo.g.offerwall.base.ui.base.AOGBaseActivity
import co.vellezo.g.offerwall.base.ui.detail.AOGDetailFrom
import co.vellezo.g.offerwall.model.entity.AOGPubAd

/**
 * 1. 딥링크 CampaignId 값을 이용하여 detail 호출 후 detail 화면 열기
 * 2. 딥링크값에 CampaignId 없을 경우 List 화면 열기
 */
class AOGShowActivity : AOGBaseActivity() {
    private val vm: PubAdDetailViewModel by viewModels(factoryProducer = PagerVmFactoryHolder.factory)
    /**
     * A missing extra, or a null campaignId passed to getIntent, reads back as NOT_CAMPAIGN_ID,
     * which sends the user to the list screen.
     */
    private val campaignId: Int by lazy { intent.getIntExtra(EXTRA_CAMPAIGN_ID, NOT_CAMPAIGN_ID) }

    /**
     * 인텐트로 전달된 keepParent 값
     */
    val keepParent: Boolean by lazy { intent.getBooleanExtra(EXTRA_KEEP_PARENT, true) }

    /**
     * lifecycle observe 메서드 정의
     */
    private fun observe() {
        // Observers are registered in onCreate before process(), so the fetch result always has a
        // handler waiting.
        vm.adLiveData.observeNonNull(this, AdClickHandler(this))

        // EventObserver wraps the error handler, so each error reaches ErrorDialogHandler as a
        // single event.
        vm.errors.observe(this, EventObserver(ErrorDialogHandler(this)))
    }

    private fun process() {
        // -1 is the "no campaign" sentinel, so a campaign whose ID is -1 cannot be opened through
        // this screen.
        if (campaignId == NOT_CAMPAIGN_ID) {
            // 캠페인 ID 가 없다면(deeplink 에서 캠페인 ID를 읽지 못한 경우), ListPagerActivity 로 이동
            startListPagerActivity()
        } else {
            // fetchPubAd takes a Long, so the Int ID is widened here, for example 123 becomes
            // 123L.
            vm.fetchPubAd(campaignId.toLong(), from = AOGDetailFrom.DEEPLINK.from)
        }
    }

    /**
     *  DetailActivity 실행 후 현재 Activity 종료
     */
    fun startDetailActivity(pubAd: AOGPubAd) {
        // This activity only routes, so it finishes right after starting the target and does not
        // stay in the back stack.
        startActivity(navigator.getDetailIntent(pubAd, AOGDetailFrom.DEEPLINK.from, false))
        finish()
    }

    /**
     *  pubAd 와 errorMessage 를 AOGListPagerActivity 에 전달하여 실행 후 현재 Activity 종료
     */
    internal fun startListPagerActivity(
        pubAd: AOGPubAd? = null,
        errorMessage: String? = null,
    ) {
        // tabSlug may be null when the caller gave none, and it is passed through unchanged.
        val tabSlug = intent.getStringExtra(EXTRA_TAB_SLUG)
        startActivity(navigator.getListPagerIntent(tabSlug, pubAd, errorMessage))
        finish()
    }

    /**
     * Every exit path goes through finish(), so no screen leaving this router plays a transition
     * animation.
     */
    override fun finish() {
        super.finish()

        // 종료 시 전환 애니메이션 없음
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observe()

        process()
    }

    companion object {
        /**
         * 빈 캠페인 ID, 초기 값
         */
        private const val NOT_CAMPAIGN_ID: Int = -1
        private const val EXTRA_CAMPAIGN_ID: String = "campaignId"
        private const val EXTRA_KEEP_PARENT: String = "keepParent"
        private const val EXTRA_TAB_SLUG: String = "tabSlug"

        /**
         * AOGShowActivity 의 Intent를 반환하는 메소드
         *
         * @param context [Context]
         * @param campaignId 캠페인 ID.
         * @param keepParent keepParent 값. 기본 값: true
         * @param tabSlug 탭의 slug 값.
         */
        internal fun getIntent(context: Context, campaignId: Int? = null, keepParent: Boolean = true, tabSlug: String? = null): Intent {
            return Intent(context, AOGShowActivity::class.java).apply {
                putExtra(EXTRA_CAMPAIGN_ID, campaignId)
                putExtra(EXTRA_KEEP_PARENT, keepParent)
                putExtra(EXTRA_TAB_SLUG, tabSlug)
            }
        }
    }
}
