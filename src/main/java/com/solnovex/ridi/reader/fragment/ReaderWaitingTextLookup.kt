/*
 * Looks up R.id.reader_waiting_text in the fragment's activity on each call; throws if the
 * fragment has no activity.
 */
package com.solnovex.ridi.reader.fragment

import android.view.View
import com.solnovex.ridi.R

internal class ReaderWaitingTextLookup(private val fragment: ReaderSettingsFragmentUniversal) : () -> View {
    override fun invoke(): View {
        return fragment.activity!!.findViewById(R.id.reader_waiting_text)
    }
}
