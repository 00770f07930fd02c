/*
 * Shows one status tab as a RecyclerView. It inflates the layout by hand and wraps the root and
 * status_recycler in a StatusFragmentBinding. setPubAds then switches the recycler between an
 * empty-state adapter and the ad adapter, depending on whether the list has items. The binding
 * exists only between onCreateView and onDestroyView.
 */
package co.vellezo.g.offerwall.base.ui.status

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import co.vellezo.offerwall.base.ui.StatusAdAdapter
import co.vellezo.offerwall.base.ui.EmptyStateAdapter
import co.vellezo.offerwall.base.ui.R
import co.vellezo.offerwall.base.ui.StatusAdAdapterFactory
import co.vellezo.offerwall.base.ui.StatusEmptyAdapterFactory
import co.vellezo.offerwall.base.ui.StatusFragmentBinding
import co.vellezo.g.offerwall.model.entity.AOGPubAd

/**
 * 탭의 광고 목록을 보여주는 Fragment
 */
class StatusFragment : AOGStatusListFragment() {
    private var _binding: StatusFragmentBinding? = null

    /**
     * Throws a NullPointerException if used outside the view lifecycle, for example by setPubAds
     * after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Both adapters are lazy fragment properties, so they are created on first use and survive
     * view recreation.
     */
    private val statusAdapter: StatusAdAdapter by lazy(StatusAdAdapterFactory(this))

    private val emptyAdapter: EmptyStateAdapter by lazy(StatusEmptyAdapterFactory(this))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.aog_fragment_status, container, false)
        val statusRecyclerId = R.id.status_recycler
        // If the layout lacks this ID, a NullPointerException that names the resource is thrown,
        // because the binding needs the view.
        val statusRecycler = ViewBindings.findChildViewById<RecyclerView>(view, statusRecyclerId)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(statusRecyclerId))
        // The cast requires the layout root to be a ConstraintLayout; any other root type throws a
        // ClassCastException.
        _binding = StatusFragmentBinding(view as ConstraintLayout, statusRecycler)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is destroyed.
        _binding = null
    }

    override fun setPubAds(pubAds: List<AOGPubAd>) {
        /**
         * 해당탭의 pub_ads 항목이 비어 있을 경우 처리
         */
        if (pubAds.isEmpty()) {
            // The ad adapter's previous list is left as it was; it is simply not shown while the
            // empty adapter is attached.
            binding.statusRecycler.adapter = emptyAdapter
            return
        }

        binding.statusRecycler.also {
            // The list is submitted before the adapter is attached, so switching back from the
            // empty adapter shows the new ads.
            statusAdapter.submitList(pubAds)
            it.adapter = statusAdapter
        }
    }

    companion object
}
