/*
 * Fills an offer's detail screen by writing values passed into the overridden setters onto
 * view-binding widgets, and shows messages and dialogs for error cases. onCreate makes the lazily
 * inflated binding the content view and attaches the CTA, retry and support clicks to handler
 * objects that each receive this activity. Titles, notices, terms and event texts go through
 * mark-macro, markdown or HTML helpers coloured with the primary colour, kept both as an Int and
 * as a hex string. The content layout is made visible only in pubAdFinish, and the network-error
 * view is shown and hidden by separate calls.
 */
package co.vellezo.g.offerwall.base.ui.detail

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import co.vellezo.offerwall.base.ui.ActivityDetailBinding
import co.vellezo.offerwall.base.ui.DetailActivityInflater
import co.vellezo.offerwall.base.ui.DetailColorHexProvider
import co.vellezo.offerwall.base.ui.DetailLandingErrorMessageProvider
import co.vellezo.offerwall.base.ui.DetailLinkClickHandler
import co.vellezo.offerwall.base.ui.DetailParticipateClickListener
import co.vellezo.offerwall.base.ui.DetailParticipateRunnable
import co.vellezo.offerwall.base.ui.DetailPrimaryColor
import co.vellezo.offerwall.base.ui.DetailPubAdLoader
import co.vellezo.offerwall.base.ui.DetailSupportClickListener
import co.vellezo.offerwall.base.ui.DetailUrlClickHandler
import co.vellezo.offerwall.base.ui.EventAdapter
import co.vellezo.offerwall.base.ui.R
import co.vellezo.offerwall.base.ui.ThumbnailLoadListener
import co.vellezo.g.offerwall.base.ui.ext.setBaseToolbar
import co.vellezo.g.offerwall.model.entity.AOGEvent
import co.vellezo.g.offerwall.model.entity.AOGParticipateInfo
import co.vellezo.g.offerwall.model.entity.RewardIcon
import co.vellezo.offerwall.common.ext.aoApplyMarkMacro
import co.vellezo.offerwall.common.ext.aoApplyMarkdown
import co.vellezo.offerwall.common.ext.aoCommaSeparated
import co.vellezo.offerwall.common.ext.aoDp
import co.vellezo.offerwall.common.ext.aoFromHtml
import co.vellezo.offerwall.common.ext.aoToColorHex
import co.vellezo.offerwall.common.utils.AODateUtils
import co.vellezo.offerwall.common.utils.AOImageLoader
import co.vellezo.offerwall.common.view.AOCornerOutlineProvider
import co.vellezo.offerwall.common.view.setOnAODebounceClickListener

/*
 * 상세보기 화면을 표시하는 Activity
 */
class DetailActivity : AOGDetailActivity() {

    /**
     * Built on first access; onCreate sets its root as the content view, so every setter below
     * writes into the tree on screen.
     */
    internal val binding: ActivityDetailBinding by lazy(DetailActivityInflater(this))
    /**
     * Int form of the primary colour, given to the markdown and mark-macro helpers used on
     * instructions, notices and terms.
     */
    internal val colorValue: Int by lazy(DetailPrimaryColor(this))
    /**
     * Hex-string form of the primary colour, used when marking the title and subtitle.
     */
    private val colorHex: String by lazy(DetailColorHexProvider(this))
    private val landingErrorMessageValue: String by lazy(DetailLandingErrorMessageProvider(this))

    public override fun setSubTitle(subTitle: String?, isMultiReward: Boolean, onMacro: (String) -> String) {
        // Multi-reward offers ignore subTitle and show a fixed string, and a null subTitle becomes
        // empty; onMacro runs before aoApplyMarkMacro, so markup produced by the substitution is
        // coloured too.
        val transformedTitle = if (isMultiReward) getString(R.string.aog_list_multi_reward_sub_title) else subTitle.orEmpty()
        binding.detailSubTitle.text = onMacro(transformedTitle).aoApplyMarkMacro(colorHex)
    }

    public override fun setTitle(title: String) {
        binding.detailTitle.text = title.aoApplyMarkMacro(colorHex)
    }

    public override fun setThumbnail(isLargeThumbnail: Boolean, thumbnailUrl: String?, thumbnailIcon: String?) {
        // The large thumbnail loads into the existing view with a placeholder and leaves the
        // layout's aspect ratio unchanged.
        if (isLargeThumbnail) {
            AOImageLoader.downloadFileAsync(thumbnailUrl, binding.thumbnail, R.drawable.aog_ic_feed_placeholder)
        } else {
            // Clones the current constraints, sets a 15:8 ratio and applies them back; a
            // 360dp-wide thumbnail becomes 192dp tall (360 × 8 / 15).
            ConstraintSet().also {
                it.clone(binding.contentLayout)
                it.setDimensionRatio(binding.thumbnail.id, "15:8")
            }.applyTo(binding.contentLayout)
            if (thumbnailUrl != null) {
                AOImageLoader.downloadFileAsync(thumbnailUrl, binding.thumbnail)
            } else {
                // With no URL, an icon is shown instead, clipped to 4dp rounded corners and loaded
                // through a listener that receives this activity.
                binding.thumbnailIconLayout.visibility = View.VISIBLE
                binding.thumbnailIcon.apply {
                    clipToOutline = true
                    outlineProvider = AOCornerOutlineProvider(4f.aoDp())
                }
                AOImageLoader.downloadFileAsync(thumbnailIcon, ThumbnailLoadListener(this))
            }
        }
    }

    public override fun setEvents(
        events: List<AOGEvent>,
        isStatus: Boolean,
        remainingDays: Int?,
        duration: Int,
        participateInfo: AOGParticipateInfo?,
        isCompleted: Boolean,
        isExpired: Boolean,
        completedReward: Int,
        totalReward: Int,
        dateFormat: AODateUtils,
        rewardName: String,
        rewardUnitInitial: String,
        rewardIcon: RewardIcon,
        rewardUnitPlural: String
    ) {
        // 이벤트 섹션 활성화
        binding.eventLayout.visibility = View.VISIBLE

        // The adapter is created only on the first call; later calls only submit a new list, so
        // the reward icon, name and unit from the first call stay in use.
        if (binding.eventList.adapter == null) {
            binding.eventList.adapter = EventAdapter(rewardIcon, rewardName, rewardUnitInitial, DetailParticipateRunnable(this))
        }

        (binding.eventList.adapter as EventAdapter).submitList(events)

        val color = colorValue.aoToColorHex()

        // 진행중 이벤트가 아닌 경우 목록 미션 안내
        if (!isStatus || participateInfo == null) {
            // Shown when the event is not in progress or there is no participation info;
            // {MISSION_COUNT} becomes the event count, e.g. three events give "3", and the colour
            // fills two format arguments.
            binding.eventTitle.text = applyMacroAssets(getString(R.string.aog_detail_event_list_title))

            val description = getString(R.string.aog_detail_event_description_text, color, color)
                .replace("{MISSION_COUNT}", events.size.toString())
                .replace("{DURATION}", duration.toString())

            binding.eventDescription.text = applyMacroAssets(description).aoFromHtml()
            return
        }

        binding.eventTitle.text = getString(R.string.aog_detail_progress_text)

        val finishReward = completedReward.aoCommaSeparated()
        val totalReward = totalReward.aoCommaSeparated()

        // 이벤트 설명
        var description = when {
            // Completed or expired wins over the day count; a null remainingDays matches neither 0
            // nor 1 and falls through to the last branch.
            isCompleted || isExpired -> {
                getString(R.string.aog_detail_event_description_expired_text, color)
            }

            remainingDays == 0 -> {
                getString(R.string.aog_detail_event_description_less_than_1day_text, color, color)
            }

            remainingDays == 1 -> {
                getString(R.string.aog_detail_event_description_1day_text, color, color)
            }

            else -> {
                getString(R.string.aog_detail_event_description_1day_or_more_text, color, color)
            }
        }

        // Placeholders are replaced after the colour is formatted in; remainingDays 5 gives "5"
        // for {DURATION}, while null gives an empty string.
        description = description
            .replace("{COMPLETED_REWARD}", finishReward)
            .replace("{TOTAL_REWARD}", totalReward)
            .replace("{REWARD_UNIT_PLURAL}", rewardUnitPlural)
            .replace("{DURATION}", remainingDays?.toString() ?: "")

        binding.eventDescription.text = description.aoFromHtml()

        binding.eventExpiresAt.apply {
            visibility = View.VISIBLE

            // participateInfo cannot be null here because of the earlier return, so only expireAt
            // itself can reach format as null.
            val expiredAt = dateFormat.format(participateInfo?.expireAt)
            text = getString(R.string.aog_detail_expires_at_text, expiredAt)
        }
    }

    public override fun setProgress(max: Int, progress: Int, isProgress: Boolean, isCompleted: Boolean, isExpired: Boolean) {
        binding.progressLayout.visibility = View.VISIBLE
        binding.progressTotal.text = max.toString()
        binding.progressCount.text = progress.toString()
        binding.progressBar.apply {
            setMax(max)
            setProgress(progress)

            // Expired or completed offers disable the bar, divider and count together, e.g.
            // isCompleted true gives enabled false for all three.
            val enabled = !isExpired && !isCompleted
            isEnabled = enabled
            binding.progressDivider.isEnabled = enabled
            binding.progressCount.isEnabled = enabled
        }
    }

    public override fun setInstructions(instructions: String) {
        // Markdown is applied first, with prettyPrint, and the mark macro is then applied to the
        // resulting spannable using the Int colour.
        val text = SpannableString.valueOf(instructions.aoApplyMarkdown(prettyPrint = true)).aoApplyMarkMacro(colorValue)
        binding.detailInstructions.text = text
    }

    public override fun setNotice(notice: String) {
        val text = SpannableString.valueOf(notice.aoApplyMarkdown(prettyPrint = true)).aoApplyMarkMacro(colorValue)
        binding.detailNotice.text = text
    }

    public override fun setPubAppNotice(notice: String?) {
        // This only ever shows the view and never hides it, while the text is always set, empty
        // when notice is null.
        if (!notice.isNullOrEmpty()) {
            binding.pubAppNotice.visibility = View.VISIBLE
        }
        binding.pubAppNotice.text = notice.orEmpty().aoApplyMarkdown()
    }

    public override fun setSharingNotice(notice: String?) {
        binding.sharingNotice.text = notice.orEmpty().aoApplyMarkdown(colorValue, false, DetailUrlClickHandler(this))
        // Without LinkMovementMethod, the clickable spans from aoApplyMarkdown would not react to
        // taps; links go to DetailUrlClickHandler.
        binding.sharingNotice.movementMethod = LinkMovementMethod.getInstance()
    }

    public override fun setTerms(terms: String?) {
        binding.detailTerms.text = terms.orEmpty().aoApplyMarkdown(colorValue, false, DetailLinkClickHandler(this))
        // Terms links are handled the same way, but taps go to DetailLinkClickHandler.
        binding.detailTerms.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun setCta(isMultiReward: Boolean, rewardStrUnitOnly: String, isCompleted: Boolean, isExpired: Boolean) {
        // Expired is checked first, so an offer both expired and completed shows the expired text;
        // only an unfinished offer gets the reward unit formatted into its label.
        binding.detailCta.text = when {
            isExpired -> {
                getString(R.string.aog_detail_cta_button_expired_text)
            }

            !isCompleted -> {
                if (isMultiReward) {
                    String.format(getString(R.string.aog_detail_cta_button_multi_reward_text), rewardStrUnitOnly)
                } else {
                    String.format(getString(R.string.aog_detail_cta_button_text), rewardStrUnitOnly)
                }
            }

            else -> {
                getString(R.string.aog_detail_cta_button_completed_text)
            }
        }

        // The button stays clickable only while the offer is neither completed nor expired.
        binding.detailCta.isEnabled = !(isCompleted || isExpired)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Attaching the binding root here forces inflation before the toolbar and click listeners
        // are set on its views.
        setContentView(binding.root)

        setBaseToolbar(binding.toolbar)
        binding.detailCta.setOnAODebounceClickListener(DetailParticipateClickListener(this))
        // A retry tap on the network error view hands control to DetailPubAdLoader with this
        // activity.
        binding.networkErrorView.setOnRetryClick(DetailPubAdLoader(this))
        binding.detailSupport.setOnAODebounceClickListener(DetailSupportClickListener(this))
    }

    /**
     * Resolved once by the lazy provider and returned unchanged on every call.
     */
    public override fun getLandingErrorMessage() = landingErrorMessageValue

    public override fun hideNetworkErrorView() {
        binding.networkErrorView.visibility = View.GONE
    }

    public override fun pubAdFinish() {
        super.pubAdFinish()
        // The base class's pubAdFinish runs first, and the content layout is revealed only after
        // it.
        binding.contentLayout.visibility = View.VISIBLE
    }

    public override fun setNavigationTitle(title: String?) {
        binding.toolbar.setTitle(title.orEmpty())
    }

    public override fun showNetworkErrorView() {
        binding.networkErrorView.visibility = View.VISIBLE
    }

    override fun showErrorMessage(type: DetailErrorMessageType) {
        // The when is used as an expression over the enum, so it must cover every constant; the
        // chosen string goes through applyMacroAssets before the dialog is shown.
        val messageId = when (type) {
            DetailErrorMessageType.ALREADY_DONE -> R.string.aog_detail_already_done_error_message
            DetailErrorMessageType.EXPIRED -> R.string.aog_detail_expired_error_message
            DetailErrorMessageType.NOT_VISIBLE -> R.string.aog_detail_not_visible_error_message
            DetailErrorMessageType.UNKNOWN_ERROR -> R.string.aog_detail_default_error_message
            DetailErrorMessageType.NOT_FOUND_PLAYSTORE -> R.string.aog_detail_not_found_play_store_error_message
            DetailErrorMessageType.EXCEED_TIME_CAP -> R.string.aog_detail_exceed_time_cap_error_message
        }
        showDialog(applyMacroAssets(getString(messageId)))
    }
}
