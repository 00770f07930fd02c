package co.vellezo.offerwall.base.ui

import androidx.recyclerview.widget.RecyclerView
import co.vellezo.g.offerwall.model.entity.AOGSection

class SectionViewHolder(
    val binding: AogSectionItemBinding,
    val onInProgressClick: (AOGSection, Boolean) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(section: AOGSection) {
        binding.name.text = section.name
        binding.progressSwitch.isChecked = section.inProgress
        // Replaced on every bind so the callback gets the section currently shown.
        binding.progressSwitch.setOnCheckedChangeListener { _, isChecked ->
            onInProgressClick.invoke(section, isChecked)
        }
    }
}
