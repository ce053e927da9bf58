/*
 * Shows a single-choice RecyclerView list of voices, one CheckedTextView row per item, labelled
 * with a TTSSpeaker's name or any other item's toString. A row is checked when its position equals
 * selectedIndex. Row clicks go to a ClickDispatcher of kind 7 that holds this adapter and the
 * row's holder.
 */
package app.reader.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.ClickDispatcher
import com.jalvinor.books.viewer.reader.TTSSpeaker

/**
 * List of the text-to-speech voices to pick from; the picked row is checked.
 */
class TTSSpeakerAdapter(val speakers: List<Any>, var selectedIndex: Int) : RecyclerView.Adapter<AdapterItemHolder>() {

    /**
     * Holds no state of its own; it reads and writes selectedIndex.
     */
    var selectedPosition: Int
        get() = selectedIndex
        set(value) {
            // Only stores the index, so rows already on screen keep their old check mark until
            // they are bound again.
            selectedIndex = value
        }

    override fun getItemCount(): Int = speakers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterItemHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
        val holder = AdapterItemHolder(view)
        // Set once when the row is created, not on each bind.
        view.setOnClickListener(ClickDispatcher(7, this, holder))
        return holder
    }

    override fun onBindViewHolder(holder: AdapterItemHolder, position: Int) {
        val speaker = speakers[position]
        holder.textView.text = if (speaker is TTSSpeaker) speaker.name else speaker.toString()
        // With selectedIndex outside 0 until speakers.size, such as -1, no row is checked.
        holder.textView.isChecked = position == selectedIndex
    }
}

/** A row of a voice list. */
class AdapterItemHolder(val textView: CheckedTextView) : RecyclerView.ViewHolder(textView)
