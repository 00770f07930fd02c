/*
 * Shows the offerwall list. onViewCreated asks the repository for the "offerwall" list pager
 * entity. show keeps the non-tester ads in a field, fills the tab bar and opens a dialog for the
 * first popup. Each tab selection calls showTab, which filters that field and builds a new
 * adapter; a tap on a row opens OfwDetailActivity with the ad's id. A tab selected before the
 * entity arrives lists nothing, because the field is still empty.
 */
package co.vellezo.offerwall.ui.base.listpager

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.R
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoUriParser
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.ListPagerEntity
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.source.LocalAdDataSource
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.base.VellezoFragment
import co.vellezo.offerwall.ui.base.detail.DefaultOfwDetailFragment
import co.vellezo.offerwall.ui.base.detail.OfwDetailActivity
import co.vellezo.offerwall.ui.web.VellezoOfwWebActivity
import com.braroto.oss.barista.tabs.ANTabBar
import com.braroto.oss.barista.tabs.ANTagItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * The offer list: the ads of the selected tab, the top popup over them; an ad opens its detail.
 */
open class DefaultOfwListPagerFragment : VellezoFragment() {
    /** The help button's taps; they open the help page. */
    val contactsButtonSubject: PublishSubject<Long> = PublishSubject.create()
    /**
     * Public so subclasses can style or drive the tab bar.
     */
    lateinit var tabBar: ANTabBar
        private set
    private lateinit var list: RecyclerView
    private var ads: List<Ad> = emptyList()
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.vellezo_ofw_fragment_list_pager, container, false)
        tabBar = view.findViewById(R.id.tab_bar)
        list = view.findViewById(R.id.list)
        list.layoutManager = LinearLayoutManager(inflater.context)
        // Every selection rebuilds the list for the chosen tab.
        tabBar.onSelected = { showTab(it.slug) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.customView?.findViewById<TextView>(R.id.lbl_title)?.text =
            VellezoInternal.getConfig().offerwallListTitle
        disposables.add(contactsButtonSubject.throttleFirst(1, TimeUnit.SECONDS).subscribe {
            startActivity(VellezoOfwWebActivity.getIntent(requireContext(), VellezoInternal.serverInfo.helpUrl, "이용문의"))
        })
        // The prepare view is the loading indicator shown until the list is there.
        setLoadingIndicator(!VellezoInternal.getConfig().prepareViewHidden)
        // The subscription is cleared in onDestroyView, so a late reply never touches a destroyed
        // view. Both outcomes hide the indicator first, and a failure becomes a toast with the
        // throwable's message.
        disposables.add(VellezoInternal.adRepository.getListPagerEntity("offerwall").subscribe(
            { setLoadingIndicator(false); show(it) },
            { setLoadingIndicator(false); showErrorMessage(VellezoError(message = it.message)) }))
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private fun show(entity: ListPagerEntity) {
        // Ads for testers only (show status -1) are reached through testers' popups, not listed.
        ads = entity.ads.filter { it.showStatus != -1 }
        // A reply without tabs gets a single tab whose slug is "all", which showTab treats as
        // every ad.
        tabBar.setItems(entity.tabs.map { ANTagItem(it.name, it.slug) }.ifEmpty { listOf(ANTagItem("전체", LocalAdDataSource.TAB_ALL)) })
        // Only the first popup is shown. Its message is the ad's title, or the image URL when
        // there is no ad. The button runs the popup's landing, and the dialog closes after it.
        entity.popups.firstOrNull()?.let { popup ->
            VellezoDialog.Builder(context).setMessage(popup.ad?.title ?: popup.imageUrl)
                .setSubmitButton("보기") { _, _ ->
                    VellezoUriParser.runIntent(requireContext(), VellezoUriParser.process(requireActivity(), Uri.parse(popup.landingUrl)))
                }.create().show()
        }
    }

    private fun showTab(slug: String) {
        // Only "all" lists every ad. Any other slug keeps ads whose tabSlugs contain it: "game"
        // keeps an ad tagged ["game"] and drops one tagged ["shop"].
        val tabAds = ads.filter { slug == LocalAdDataSource.TAB_ALL || slug in it.tabSlugs }
        // A new adapter per selection replaces the old list outright.
        list.adapter = AdAdapter(tabAds) { startActivity(OfwDetailActivity.getIntent(requireContext(), it.id)) }
    }

    private class AdAdapter(private val ads: List<Ad>, private val onClick: (Ad) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The holder caches no views, so each bind looks its views up again.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vellezo_ofw_list_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val ad = ads[position]
            holder.itemView.findViewById<TextView>(R.id.txt_title).text = ad.title
            holder.itemView.findViewById<TextView>(R.id.txt_reward).text = DefaultOfwDetailFragment.rewardText(ad)
            // The click listener is set on every bind, so a recycled row opens the ad it now
            // shows.
            holder.itemView.setOnClickListener { onClick(ad) }
        }

        override fun getItemCount() = ads.size
    }
}
