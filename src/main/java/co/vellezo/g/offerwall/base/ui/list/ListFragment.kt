/*
 * Shows a list of pub ads in a RecyclerView, attaching an empty-state adapter when the submitted
 * list is empty and a shared list adapter otherwise. The view binding is built by hand in
 * onCreateView and cleared in onDestroyView, so every method that reads binding is valid only
 * between those two calls. The scroll listener follows the same lifetime: it is added in
 * onViewCreated and removed in onDestroyView. collectImpression passes each visible AOGPubAd to
 * addImpression, and delayCollectImpression launches a collector built from this fragment on the
 * fragment's lifecycle scope.
 */
package co.vellezo.g.offerwall.base.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import co.vellezo.offerwall.base.ui.DelayedImpressionCollector
import co.vellezo.offerwall.base.ui.EmptyStateAdapter
import co.vellezo.offerwall.base.ui.ImpressionScrollListener
import co.vellezo.offerwall.base.ui.ListAdapterDataObserver
import co.vellezo.offerwall.base.ui.PubAdsAdapter
import co.vellezo.offerwall.base.ui.PubAdsAdapterFactory
import co.vellezo.offerwall.base.ui.ListEmptyAdapterFactory
import co.vellezo.offerwall.base.ui.ListFragmentBinding
import co.vellezo.offerwall.base.ui.ListPagerActivityProvider
import co.vellezo.offerwall.base.ui.R
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.PubAds
import kotlinx.coroutines.launch

class ListFragment : AOGListFragment() {

    companion object;

    private var _binding: ListFragmentBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Built once per fragment on first access, so it lives as long as the fragment rather than its
     * current view.
     */
    val listAdapter: PubAdsAdapter by lazy(PubAdsAdapterFactory(this))
    private val emptyAdapter: EmptyStateAdapter by lazy(ListEmptyAdapterFactory(this))

    val listPagerActivity: ListPagerActivity by lazy(ListPagerActivityProvider(this))

    private val scrollListener = ImpressionScrollListener(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.aog_fragment_list, container, false)
        val recyclerId = R.id.recycler
        // A missing recycler fails here with the resource name in the message, instead of later as
        // a null view.
        val recycler = ViewBindings.findChildViewById<RecyclerView>(view, recyclerId)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(recyclerId))
            )
        // Assumes the layout root is a ConstraintLayout; any other root throws ClassCastException.
        _binding = ListFragmentBinding(view as ConstraintLayout, recycler)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recycler.addOnScrollListener(scrollListener)
        // With no item animator, notifyItemChanged redraws the row without the default change
        // animation.
        binding.recycler.itemAnimator = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before _binding is cleared, because binding throws once it is null.
        binding.recycler.removeOnScrollListener(scrollListener)
        _binding = null
    }

    override fun setPubAds(pubAds: List<PubAds>) {
        if (pubAds.isEmpty()) {
            // The list adapter is detached but keeps its last list; it is not cleared here.
            binding.recycler.adapter = emptyAdapter
        } else {
            // Reattaches only when coming from no adapter or the empty state, so a run of
            // non-empty lists keeps the same attached adapter and only resubmits.
            if (binding.recycler.adapter == null || binding.recycler.adapter is EmptyStateAdapter) {
                binding.recycler.adapter = listAdapter.apply {
                    // The adapter outlives its views, so its observer is registered only once.
                    if (!hasObservers()) registerAdapterDataObserver(ListAdapterDataObserver(this@ListFragment))
                }
            }
            listAdapter.submitList(pubAds)
        }
    }

    override fun notifyItemChanged(position: Int) {
        // Goes to listAdapter even while the empty-state adapter is the one attached.
        listAdapter.notifyItemChanged(position)
    }

    /**
     * 현재 보이는 아이템이 ad 타입이면 impress 수신
     */
    fun collectImpression() {
        // Returns when no adapter or the empty-state adapter is attached, so positions always
        // refer to listAdapter.
        if (binding.recycler.adapter == null || binding.recycler.adapter !is PubAdsAdapter) return

        // The visible-position lookups need a LinearLayoutManager or a subclass; any other layout
        // manager makes this cast throw.
        val layoutManager = binding.recycler.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // Both lookups return NO_POSITION when nothing is visible. Otherwise, for example, visible
        // rows 3 to 7 give five positions to check.
        if (firstVisible == RecyclerView.NO_POSITION) return

        for (i in firstVisible..lastVisible) {
            val item = listAdapter.getPubAdAt(i)
            // Items that are not AOGPubAd are skipped.
            if (item is AOGPubAd) {
                addImpression(item)
            }
        }
    }

    fun delayCollectImpression() {
        // The coroutine is bound to the fragment's lifecycle, not the view's, and is cancelled
        // only when the fragment is destroyed.
        lifecycleScope.launch(
            block = DelayedImpressionCollector(this@ListFragment)
        )
    }

}
