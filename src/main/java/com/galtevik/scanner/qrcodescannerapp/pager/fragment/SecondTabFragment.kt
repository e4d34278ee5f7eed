/*
 * Builds the create page's option grid: 22 title and icon pairs, in the order shown, become
 * ItemModels for CreateListAdapter. They are laid out three to a row, and header rows span the
 * full width. The layout manager's span lookup asks the same adapter instance that the list later
 * shows which positions are headers.
 */
package com.galtevik.scanner.qrcodescannerapp.pager.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galtevik.scanner.qrcodescannerapp.adapters.CreateListAdapter
import com.galtevik.scanner.qrcodescannerapp.models.ItemModel
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

/**
 * The create page: the tools header, the 12 tool options, the social media header and the 10
 * social options, in the order CreateListAdapter starts them.
 */
class SecondTabFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_create_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pairs of string resource and icon; the first 12 are the tools and the last 10 the social
        // options, matching the page's two sections.
        val options = listOf(
            R.string.txt_clipboard to R.drawable.ic_icon_clipboard,
            R.string.txt_website to R.drawable.ic_icon_website,
            R.string.txt_wifi to R.drawable.ic_icon_wifi,
            R.string.txt_text to R.drawable.ic_icon_text,
            R.string.txt_contact to R.drawable.ic_icon_contact,
            R.string.txt_cellphone to R.drawable.ic_icon_cellphone,
            R.string.txt_email to R.drawable.ic_icon_emai,
            R.string.txt_sms to R.drawable.ic_icon_sms,
            R.string.txt_my_card to R.drawable.ic_icon_my_card,
            R.string.txt_geo to R.drawable.ic_icon_geo,
            R.string.txt_calender to R.drawable.ic_icon_calender,
            R.string.txt_product to R.drawable.ic_icon_product,
            R.string.txt_facebook to R.drawable.ic_icon_facebook,
            R.string.txt_youtube to R.drawable.ic_icon_youtube,
            R.string.txt_whatsapp to R.drawable.ic_icon_whatsapp,
            R.string.txt_pay_pal to R.drawable.ic_icon_paypal,
            R.string.txt_twitter to R.drawable.ic_icon_twitter,
            R.string.txt_insta to R.drawable.ic_icon_insta,
            R.string.txt_spotify to R.drawable.ic_icon_spotify,
            R.string.txt_tictok to R.drawable.ic_icon_tictcok,
            R.string.txt_viber to R.drawable.ic_icon_viber,
            R.string.txt_discord to R.drawable.ic_icon_discord
        )
        val adapter = CreateListAdapter()
        // Titles are resolved to strings here, so they follow the current locale.
        adapter.setItems(ArrayList(options.map { ItemModel(getString(it.first), it.second) }))
        val layoutManager = GridLayoutManager(requireContext(), 3)
        // Header rows take the whole width.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // A header spans all 3 columns, so the next option starts a fresh row: the 12 tools
            // fill exactly 4 rows, and the 10 social options fill 3 rows with 1 left on a fourth.
            override fun getSpanSize(position: Int): Int = if (adapter.isCategoryPosition(position)) 3 else 1
        }
        val list = view.findViewById<RecyclerView>(R.id.rvCreateList)
        list.layoutManager = layoutManager
        list.adapter = adapter
        // Asks the list to bind every row again from the adapter's current items.
        adapter.notifyDataSetChanged()
    }
}
