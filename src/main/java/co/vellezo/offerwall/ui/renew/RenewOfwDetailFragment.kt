/*
 * Builds the renewed offerwall detail screen on top of DefaultOfwDetailFragment. onCreateView
 * inflates the layout, puts a custom toolbar with back and help buttons into the host activity's
 * action bar, ties the detail image height to its width and hands the root to setMainView. The
 * overrides for loadAdDetail, setCallToActionButton and showMessage run their own styling or
 * dialog logic and read views from mainView, so they rely on onCreateView having set it. Help taps
 * leave this class as timestamps on contactsButtonSubject.
 */
package co.vellezo.offerwall.ui.renew

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ButtonType
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.ViewItemsInfo
import co.vellezo.offerwall.ui.base.detail.DefaultOfwDetailFragment
import co.vellezo.offerwall.ui.base.detail.OfwDetailContract
import co.vellezo.offerwall.utils.RewardTypeManager

class RenewOfwDetailFragment : DefaultOfwDetailFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        val mainView = inflater.inflate(R.layout.vellezo_ofw_renew_fragment_detail, container, false) as ViewGroup

        (requireActivity() as? AppCompatActivity)?.let { activity ->

            val toolbarView = layoutInflater.inflate(R.layout.renew_ofw_layout_toolbar, null)

            // Back closes the whole host activity rather than popping a fragment back stack.
            toolbarView.findViewById<ImageButton>(R.id.btn_back)
                    .setOnClickListener { activity.finish() }

            (toolbarView.findViewById<Button>(R.id.btn_help))?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // Help taps are forwarded as the current time in milliseconds; the subscribers
                    // to contactsButtonSubject decide what happens next.
                    contactsButtonSubject.onNext(System.currentTimeMillis())
                }
                // In text mode the icon drawables are cleared so only the fixed text label shows.
                if (VellezoInternal.getConfig().navigationHelpButtonType == ButtonType.Text) {
                    setCompoundDrawables(null, null, null, null)
                    text = "이용문의"
                }
            }

            activity.supportActionBar?.apply {
                setCustomView(toolbarView, ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                ))
            }
        }

        // Keep the detail image at a 12:13 width-to-height ratio
        mainView.viewTreeObserver.addOnGlobalLayoutListener {
            // Runs on every global layout pass; any failure, such as the image view missing from
            // the layout, is printed and ignored so layout goes on.
            try {
                val view = mainView.findViewById<ImageView>(R.id.image_detail)
                val params = view.layoutParams
                // Integer division runs before the multiply, so the height is a multiple of 13: a
                // width of 360 gives 30 * 13 = 390, and a width of 100 gives 8 * 13 = 104 rather
                // than 108. Set only on a change: setting the params asks for another layout pass.
                val height = view.width / 12 * 13
                if (params.height != height) {
                    params.height = height
                    view.layoutParams = params
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Hands the root to the base class; the overrides below read it back as mainView.
        setMainView(mainView)

        // White status bar with light-status-bar styling so its icons stay visible.
        setStatusBarColor(Color.WHITE)
        setLightStatusBar()

        return mainView
    }

    override fun showMessage(type: OfwDetailContract.View.MessageType) {
        // The reward name is looked up by the ad's rewardTypeId; with no ad or an unknown id, a
        // fixed fallback word goes into the time-cap message.
        val rewardType = ad?.let {
            RewardTypeManager.getRewardTypeWithId(it.rewardTypeId)?.name
        } ?: "리워드"
        val message = when(type) {
            OfwDetailContract.View.MessageType.ALREADY_DONE ->  "이미 참여한 이벤트입니다."
            OfwDetailContract.View.MessageType.ALREADY_INSTALLED -> "앱이 이미 설치되어 있습니다."
            OfwDetailContract.View.MessageType.NOT_FOUND_PLAYSTORE -> "최신버전의 google play가 설치되어 있어야 참여가 가능합니다."
            OfwDetailContract.View.MessageType.EXCEED_TIME_CAP -> "준비된 수량이 모두 소진되었습니다.\n${rewardType} 준비가 완료되면\n다시 참여 하실 수 있습니다."
            else -> ""
        }

        // Message types without a text here produce an empty string, and then no dialog is shown.
        if(message.isNotEmpty()) {
            showDialog(message)
        }
    }

    override fun loadAdDetail(ad: Ad) {
        super.loadAdDetail(ad)

        // Reads this.ad rather than the parameter; if the ad or its viewItemsInfo is null, the
        // event header keeps whatever visibility it had.
        this.ad?.viewItemsInfo?.let {
            // The header shows only when eventNoticeImage has non-blank text.
            if (!it.eventNoticeImage.isNullOrBlank()) {
                mainView.findViewById<View>(R.id.event_head).visibility = View.VISIBLE
            } else {
                mainView.findViewById<View>(R.id.event_head).visibility = View.GONE
            }
        }
    }

    override fun setCallToActionButton(ad: Ad, viewItemsInfo: ViewItemsInfo) {
        super.setCallToActionButton(ad, viewItemsInfo)

        mainView.findViewById<Button>(R.id.btn_call_to_action).apply {
            // Runs after the base has set up the button, then swaps its background and text colour
            // by callToActionEnabled.
            if(!viewItemsInfo.callToActionEnabled) {
                setBackgroundResource(R.drawable.renew_call_to_action_button_disable)
                setTextColor(resources.getColor(R.color.colorVellezoButtonDisableText))
            } else {
                setBackgroundResource(R.drawable.renew_call_to_action_button_enable)
                setTextColor(resources.getColor(R.color.colorVellezoButtonEnableText))
            }
        }
    }
}
