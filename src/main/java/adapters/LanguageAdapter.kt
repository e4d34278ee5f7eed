/*
 * Keeps the selected row index and redraws every row when it changes, so at most one radio is
 * checked. A row tap updates the index, then reports the row's index and language to the screen.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import models.LanguageModel
import utils.LanguageProvider

/** The language list: one row per offered language, the selected one checked; a tap selects it. */
class LanguageAdapter(private val onLanguageClick: (Int, LanguageModel?) -> Unit) :
    RecyclerView.Adapter<LanguageAdapter.LanguageHolder>() {

    private val languages = LanguageProvider.getLanguages()

    var selectedPosition: Int? = null

    /** Checks the row of this code; an unknown code checks the first row. */
    fun selectLanguage(code: String) {
        // Matching trims the code and ignores case, so " EN " selects a row whose code is "en".
        val index = languages.indexOfFirst { it.code.equals(code.trim(), ignoreCase = true) }
        selectedPosition = if (index >= 0) index else 0
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageHolder =
        LanguageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false))

    override fun onBindViewHolder(holder: LanguageHolder, position: Int) {
        val language = languages[position]
        holder.name.text = language.displayName
        holder.radio.isChecked = position == selectedPosition
        holder.itemView.setOnClickListener {
            // Reads the holder's current position rather than the bound one, which can be stale
            // once rows move. A holder no longer in the list yields NO_POSITION, and the tap is
            // ignored.
            val clicked = holder.adapterPosition
            if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
            selectedPosition = clicked
            // Redraws all rows so the previously checked radio clears.
            notifyDataSetChanged()
            onLanguageClick(clicked, languages[clicked])
        }
    }

    override fun getItemCount(): Int = languages.size

    class LanguageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.language_name)!!
        val radio: RadioButton = view.findViewById(R.id.language_radio)!!
    }
}
