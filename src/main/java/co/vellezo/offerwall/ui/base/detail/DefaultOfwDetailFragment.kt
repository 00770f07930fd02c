/*
 * Shows one ad's detail and hands user actions to an OfwDetailPresenter. onViewCreated builds the
 * presenter with the shared repository, wires the call-to-action button to it, and asks it to load
 * the ad whose id came in the arguments. The presenter answers through loadAdDetail,
 * setCallToActionButton, showMessage and openLanding. The class is open, and every view lookup
 * goes through mainView, so a subclass with its own layout must set mainView before onViewCreated
 * runs.
 */
package co.vellezo.offerwall.ui.base.detail

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.vellezo.offerwall.R
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoUriParser
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.ViewItemsInfo
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.base.VellezoFragment
import co.vellezo.offerwall.ui.web.VellezoOfwWebActivity
import co.vellezo.offerwall.utils.RewardTypeManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * An ad's detail: its texts and reward, and the call-to-action button, which the presenter answers.
 */
open class DefaultOfwDetailFragment : VellezoFragment(), OfwDetailContract.View {
    /** The help button's taps; they open the help page. */
    val contactsButtonSubject: PublishSubject<Long> = PublishSubject.create()
    lateinit var mainView: View
        private set
    /**
     * Stays null until the presenter delivers the ad.
     */
    var ad: Ad? = null
        private set
    private lateinit var presenter: OfwDetailContract.Presenter
    private val disposables = CompositeDisposable()

    fun setMainView(view: ViewGroup) {
        mainView = view
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        (inflater.inflate(R.layout.vellezo_ofw_renew_fragment_detail, container, false) as ViewGroup).also { setMainView(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is built for each view, so a recreated view loads the ad again.
        presenter = OfwDetailPresenter(this, VellezoInternal.adRepository, requireContext())
        mainView.findViewById<Button>(R.id.btn_call_to_action).setOnClickListener { presenter.callToAction() }
        // throttleFirst lets the first tap of each 1-second window through and drops the rest, so
        // a double tap opens one page.
        disposables.add(contactsButtonSubject.throttleFirst(1, TimeUnit.SECONDS).subscribe {
            startActivity(VellezoOfwWebActivity.getIntent(requireContext(), VellezoInternal.serverInfo.helpUrl, "이용문의"))
        })
        // requireArguments throws when there are no arguments, and a missing id reads as 0.
        presenter.loadAd(requireArguments().getInt(OfwDetailActivity.EXTRA_AD_ID))
    }

    override fun onDestroyView() {
        // clear disposes the subscriptions but keeps the container usable for the next view.
        disposables.clear()
        super.onDestroyView()
    }

    override fun loadAdDetail(ad: Ad) {
        this.ad = ad
        (activity as? AppCompatActivity)?.supportActionBar?.customView?.findViewById<TextView>(R.id.lbl_title)?.text = ad.title
        mainView.findViewById<TextView>(R.id.txt_title).text = ad.title
        mainView.findViewById<TextView>(R.id.txt_description).text = ad.description
        mainView.findViewById<TextView>(R.id.txt_reward).text = rewardText(ad)
    }

    override fun setCallToActionButton(ad: Ad, viewItemsInfo: ViewItemsInfo) {
        // A non-empty server text wins; otherwise the label depends on whether the ad is
        // completed.
        mainView.findViewById<Button>(R.id.btn_call_to_action).text = when {
            viewItemsInfo.callToActionText.isNotEmpty() -> viewItemsInfo.callToActionText
            ad.isCompleted -> "참여 완료"
            else -> "참여하기"
        }
    }

    override fun showMessage(type: OfwDetailContract.View.MessageType) {
        // Every MessageType shows this same text.
        showDialog("지금은 참여할 수 없습니다.")
    }

    fun showDialog(message: String) {
        // A detached fragment has a null context, which makes create throw.
        VellezoDialog.Builder(context).setMessage(message).setSubmitButton("확인", null).create().show()
    }

    override fun openLanding(url: String) {
        // The landing URI is first turned into an intent by VellezoUriParser.process, then run.
        VellezoUriParser.runIntent(requireContext(), VellezoUriParser.process(requireActivity(), Uri.parse(url)))
    }

    companion object {
        /**
         * For an accumulableReward of 100 and a reward type named "P" this gives "100 P". A null
         * reward gives "0", and an unknown type id falls back to a fixed label. The list pager's
         * rows reuse it.
         */
        fun rewardText(ad: Ad): String =
            "${ad.accumulableReward ?: 0} ${RewardTypeManager.getRewardTypeWithId(ad.rewardTypeId)?.name ?: "리워드"}"
    }
}
