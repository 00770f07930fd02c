package co.vellezo.offerwall.base.ui

import androidx.recyclerview.widget.RecyclerView
import co.vellezo.g.offerwall.model.entity.AOGSection

class SectionViewHolder(
    val binding: AogSectionItemBinding,
    val onInProgressClick: (AOGSection, Boolean) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(section: AOGSection) {
        binding.name.text = section.name
        // Replaced on every bind so the callback gets the section currently shown, before the
        // switch is set, so a recycled row's old listener does not fire for this section.
        binding.progressSwitch.setOnCheckedChangeListener { _, isChecked ->
            onInProgressClick.invoke(section, isChecked)
        }
        binding.progressSwitch.isChecked = section.inProgress
    }
}
