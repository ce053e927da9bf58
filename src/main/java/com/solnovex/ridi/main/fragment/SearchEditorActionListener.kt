/*
 * Runs a search from the search field's editor action, and rejects blank input with a short toast.
 */
package com.solnovex.ridi.main.fragment

import android.view.KeyEvent
import android.widget.TextView
import android.widget.Toast
import com.solnovex.ridi.common.helper.hideKeyboard

internal class SearchEditorActionListener internal constructor(private val fragment: CloudFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val keyword = v.text.toString()

        // Whitespace-only text counts as blank; the keyword passed on is not trimmed.
        if (keyword.isBlank()) {
            Toast.makeText(fragment.activity, "검색어를 입력해주세요", Toast.LENGTH_SHORT).show()
        } else {
            hideKeyboard(fragment.searchEditText)
            fragment.searchByKeyword(keyword)
        }

        // Returning true consumes every action, including the blank case.
        return true
    }
}
