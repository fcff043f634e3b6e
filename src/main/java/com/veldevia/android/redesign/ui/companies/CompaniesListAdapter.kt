/*
 * Shows companies in a RecyclerView, one row per CompanyItem with its name, an enter-in icon shown
 * on all rows or none per the constructor flag, and a selected mark set per item. Clicking a row
 * passes its Company to the callback, and updateItems swaps the list and rebinds every row.
 */
package com.veldevia.android.redesign.ui.companies

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import unnamed.CompanyItem

class CompaniesListAdapter(
    private var companies: List<CompanyItem>,
    private val shouldShowEnterIn: Boolean,
    private val onItemClicked: (Company) -> Unit
) : RecyclerView.Adapter<CompaniesListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! throws if company_list_item lacks any of these ids.
         */
        val companyItem: LinearLayoutCompat = view.findViewById<LinearLayoutCompat>(R.id.company_item)!!
        val companyName: TextView = view.findViewById<TextView>(R.id.company_name_txt)!!
        val enterInIcon: ImageView = view.findViewById<ImageView>(R.id.enterInImage)!!
        val selectedIcon: ImageView = view.findViewById<ImageView>(R.id.isSelectedImage)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.company_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = companies.size

    fun updateItems(items: List<CompanyItem>) {
        companies = items
        // Every row is rebound, since notifyDataSetChanged reports no per-item changes.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.companyName.text = companies[position].company.name
        holder.enterInIcon.setVisibleOrGone(shouldShowEnterIn)
        holder.selectedIcon.setVisibleOrGone(companies[position].isSelected)

        // The listener keeps this bind's position and looks the company up in the current list
        // only when clicked.
        holder.companyItem.setOnClickListener() {
            onItemClicked(companies[position].company)
        }
    }
}
