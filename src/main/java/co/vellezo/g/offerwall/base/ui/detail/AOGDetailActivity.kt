/*
 * Abstract offer detail screen that wires a DetailViewModel's LiveData states to rendering hooks
 * that subclasses implement. observe() subscribes once in onCreate, so states emitted afterwards
 * reach the title, asset, landing, loading, error and support handlers. setPubAd applies the ad's
 * macros to its text and hands the results to the abstract setters, and it calls the progress and
 * event setters only for multi-reward ads. onResume reloads the ad on every resume except the
 * first, unless isNetworkDisabled is set. landing opens a URL through runProcess and shows a
 * subclass-supplied message if that fails.
 */
package co.vellezo.g.offerwall.base.ui.detail

import android.os.Bundle

import androidx.activity.viewModels
import androidx.core.net.toUri
import androidx.lifecycle.viewModelScope

import co.vellezo.offerwall.base.VellezoGlobalBase
import co.vellezo.offerwall.base.EventObserver
import co.vellezo.offerwall.base.PubAdConsumer
import co.vellezo.offerwall.base.DetailActionLambda
import co.vellezo.offerwall.base.SupportAction
import co.vellezo.offerwall.base.DetailProgressLambda
import co.vellezo.offerwall.base.DetailNetworkErrorHider
import co.vellezo.offerwall.base.DetailNetworkErrorShower
import co.vellezo.offerwall.base.PagerVmFactoryHolder
import co.vellezo.offerwall.base.DetailViewModel
import co.vellezo.offerwall.base.ValueHolder
import co.vellezo.offerwall.base.observeNonNull
import co.vellezo.g.offerwall.base.ui.base.AOGBaseActivity
import co.vellezo.g.offerwall.base.utils.runProcess
import co.vellezo.g.offerwall.model.entity.AOGEvent
import co.vellezo.g.offerwall.model.entity.AOGParticipateInfo
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets
import co.vellezo.g.offerwall.model.entity.RewardIcon
import co.vellezo.offerwall.common.utils.AODateUtils

import kotlinx.coroutines.launch

abstract class AOGDetailActivity : AOGBaseActivity() {

    // Falls back to the activity's default factory when no producer is registered.
    val vm: DetailViewModel by viewModels(factoryProducer = PagerVmFactoryHolder.factoryProducer)

    /**
     * When true, onResume returns before any reload and before the first-resume flag is touched.
     */
    @JvmField
    var isNetworkDisabled = false

    abstract fun showNetworkErrorView()
    abstract fun hideNetworkErrorView()
    /**
     * Called for each event emitted on errorMessageState.
     */
    abstract fun showErrorMessage(type: DetailErrorMessageType)

    open fun pubAdFinish() {
        // -- override and use --
    }

    /**
     * Every subscription uses this activity as the lifecycle owner, so updates arrive only while
     * it is active and stop when it is destroyed.
     */
    private fun observe() {

        vm.titleState.observe(this, this::setNavigationTitle)
        vm.loadedPubAdState.observeNonNull(this, PubAdConsumer(this))
        vm.assetsState.observeNonNull(this, this::setPubAppAssets)
        vm.landingUrlState.observeNonNull(this, this::landing)

        vm.errorState.observe(this, EventObserver(DetailNetworkErrorShower(this)))
        vm.hideNetworkErrorState.observe(this, EventObserver(DetailNetworkErrorHider(this)))
        // A null message is shown as an empty dialog rather than skipped.
        vm.networkErrorState.observe(this, EventObserver { message ->
            showDialog(message.orEmpty())
        })
        vm.loadingState.observeNonNull(this, DetailProgressLambda(this))
        vm.errorMessageState.observe(this, EventObserver { type ->
            showErrorMessage(type)
        })

        vm.supportState.observe(this, EventObserver { pubAd ->
            SupportAction(this)(pubAd)
        })
    }

    /**
     * Nullable asset fields pass straight through, so each setter must handle null.
     */
    fun setPubAppAssets(appAssets: AOGPubAppAssets) {
        setSharingNotice(appAssets.sharingNotice)
        setTerms(appAssets.terms)
        setPubAppNotice(appAssets.pubAppNotice)
    }

    fun setPubAd(pubAd: AOGPubAd) {
        // The title, notice and instructions are run through the ad's macro here, but the subtitle
        // is passed raw along with a macro callback.
        setTitle(pubAd.macro(pubAd.viewAssets.detailTitle))
        setSubTitle(
            subTitle = pubAd.viewAssets.detailSubtitle,
            isMultiReward = pubAd.isMultiReward,
            onMacro = { pubAd.macro(it) }
        )
        setNotice(pubAd.macro(pubAd.viewAssets.notice))
        setInstructions(pubAd.macro(pubAd.viewAssets.instructions))
        setThumbnail(
            isDirectAd = pubAd.isDirectAd,
            detailImage = pubAd.viewAssets.detailImage,
            thumbnailIcon = pubAd.viewAssets.thumbnailIcon
        )

        // Single-reward ads never reach setProgress or setEvents.
        if (pubAd.isMultiReward) {
            setProgress(
                total = pubAd.totalEventCount,
                completed = pubAd.completedEventCount,
                isProgress = pubAd.isInProgress,
                isCompleted = pubAd.isCompleted,
                isExpired = pubAd.isExpired
            )
            setEvents(
                events = pubAd.events,

                isStatus = vm.statusMode,
                daysLeft = pubAd.daysLeft,
                conversionDurationInDays = pubAd.conversionDurationInDays,
                participateInfo = pubAd.participateInfo,

                isCompleted = pubAd.isCompleted,
                isExpired = pubAd.isExpired,
                earnedReward = pubAd.earnReward,
                reward = pubAd.reward,
                dateFormat = VellezoGlobalBase.getVellezoGlobalLocale().dateFormat,
                rewardName = pubAd.pubAppAssets.rewardName,
                rewardUnitInitial = pubAd.pubAppAssets.rewardUnitInitial,
                rewardIcon = pubAd.pubAppAssets.rewardIcon,
                rewardUnitPlural = pubAd.pubAppAssets.rewardUnitPlural
            )
        }

        setCta(
            isMultiReward = pubAd.isMultiReward,
            rewardStrUnitOnly = pubAd.rewardStrUnitOnly,
            isCompleted = pubAd.isCompleted,
            isExpired = pubAd.isExpired
        )
    }

    /**
     * Applies the current pub ad's app asset macros to [input]; returns it unchanged when no pub ad is loaded.
     */
    fun applyMacroAssets(input: String): String {
        val pubAd = vm.loadedPubAdState.value ?: return input
        return pubAd.pubAppAssets.macro(input)
    }

    fun getPubAd() {
        // Launched in the view model's scope, so the fetch is not tied to this activity instance
        // and is cancelled when the view model is cleared.
        vm.viewModelScope.launch {
            vm.fetchPubAd()
        }
    }

    fun showSupportFromDetail() {
        // Republishes the loaded pub ad so the supportState observer calls supportAction. Does
        // nothing when no pub ad is loaded yet.
        vm.loadedPubAdState.value?.let { vm.supportState.value = ValueHolder(it) }
    }

    fun landing(landingUrl: String) {
        val uri = landingUrl.toUri()

        // A false result from runProcess is treated as a failure to open the URL.
        if (runProcess(uri).not()) {
            showDialog(getLandingErrorMessage())
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observe()
    }

    /**
     * Stays false until the first resume that gets past the network check. That resume sets it and
     * skips the reload. For example: create, resume (no reload), pause, resume (reload with
     * "refresh").
     */
    private var isFirstLoading = false

    public override fun onResume() {
        super.onResume()

        // This check runs before the flag flip. So if the first resume happens while disabled, the
        // next enabled resume is still treated as the first and also skips the reload.
        if (isNetworkDisabled) {
            return
        }

        if (isFirstLoading.not()) {
            isFirstLoading = true
            return
        }

        // Later resumes tag the reload with the REFRESH origin string.
        vm.reloadPubAd(
            from = AOGDetailFrom.REFRESH.from
        )
    }

    fun requestParticipate() {
        requireLogin(DetailActionLambda(this))
    }

    abstract fun getLandingErrorMessage(): String

    companion object {
        const val EXTRA_PUB_AD = "pubAd"
        const val EXTRA_FROM = "from"
        const val EXTRA_IS_STATUS = "isStatus"
    }

    /**
     * onMacro lets the subclass decide when to apply the ad's macros to the subtitle.
     */
    abstract fun setSubTitle(subTitle: String?, isMultiReward: Boolean, onMacro: (String) -> String)
    abstract fun setTitle(title: String)
    abstract fun setThumbnail(isDirectAd: Boolean, detailImage: String?, thumbnailIcon: String?)
    /**
     * Fed directly from titleState, which may deliver null.
     */
    abstract fun setNavigationTitle(title: String?)
    abstract fun setNotice(notice: String)
    abstract fun setInstructions(instructions: String)
    abstract fun setCta(isMultiReward: Boolean, rewardStrUnitOnly: String, isCompleted: Boolean, isExpired: Boolean)
    /**
     * Called from setPubAd only for multi-reward ads. daysLeft and participateInfo may be null.
     */
    abstract fun setEvents(
        events: List<AOGEvent>, isStatus: Boolean, daysLeft: Int?, conversionDurationInDays: Int, participateInfo: AOGParticipateInfo?,
        isCompleted: Boolean, isExpired: Boolean, earnedReward: Int, reward: Int, dateFormat: AODateUtils, rewardName: String,
        rewardUnitInitial: String, rewardIcon: RewardIcon, rewardUnitPlural: String
    )
    /**
     * Receives raw counts for multi-reward ads. The completed value is not checked against total
     * here.
     */
    abstract fun setProgress(total: Int, completed: Int, isProgress: Boolean, isCompleted: Boolean, isExpired: Boolean)
    /**
     * These three setters are called together, in this order, from setPubAppAssets.
     */
    abstract fun setSharingNotice(notice: String?)
    abstract fun setTerms(terms: String?)
    abstract fun setPubAppNotice(notice: String?)
}
