/*
 * Shows a list of feature flags as rows with a name, an on/off switch and a marker for locally
 * changed flags, and passes switch taps to the view model. ListAdapter diffs each submitted list
 * with FeatureFlagDiffCallback, which matches rows by flag name. onBindViewHolder then asks the
 * holder to fill the row for its position. The holder is an inner class so that it can read the
 * current list through getItem and reach viewModel.
 */
package com.veldevia.android.redesign.ui.settings.internal

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.databinding.RolloutServiceListItemBinding
import com.veldevia.android.redesign.extentions.hide
import com.veldevia.android.redesign.extentions.show
import unnamed.FeatureFlag

class RolloutServiceFlagsAdapter(
    val viewModel: RolloutServiceFlagsViewModel
) : ListAdapter<FeatureFlag, RolloutServiceFlagsAdapter.FeatureFlagViewHolder>(
    FeatureFlagDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureFlagViewHolder {
        return FeatureFlagViewHolder(parent.context,
            RolloutServiceListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: FeatureFlagViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class FeatureFlagViewHolder(
        val context: Context,
        val binding: RolloutServiceListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(i: Int) {
            val featureFlag = getItem(i)

            binding.flagName.text = featureFlag.name

            // The listener is cleared before isChecked is set so that a recycled row's old
            // listener does not fire and report the bound value as a user tap on a different flag.
            binding.flagToggle.setOnCheckedChangeListener(null)
            binding.flagToggle.isChecked = featureFlag.isEnabled

            // The lambda captures the flag name and the position at bind time, so the view model
            // gets the row index the flag had when this row was last bound.
            binding.flagToggle.setOnCheckedChangeListener { _, isChecked ->
                viewModel.onFlagCheckedChanged(featureFlag.name, isChecked, i)
            }

            if (featureFlag.isChangedLocally) {
                binding.changedLocally.show()
            } else {
                binding.changedLocally.hide()
            }
        }
    }

    class FeatureFlagDiffCallback : DiffUtil.ItemCallback<FeatureFlag>() {
        override fun areItemsTheSame(oldItem: FeatureFlag, newItem: FeatureFlag): Boolean {
            // Only the name identifies a row, so a flag whose state changes keeps its row and is
            // rebound in place rather than removed and re-added.
            return oldItem.name == newItem.name
        }

        /**
         * isChangedLocally and isEnabled are compared. A row whose isEnabled alone differs is
         * rebound.
         */
        override fun areContentsTheSame(oldItem: FeatureFlag, newItem: FeatureFlag): Boolean {
            return oldItem.isChangedLocally == newItem.isChangedLocally &&
                oldItem.isEnabled == newItem.isEnabled
        }
    }
}
