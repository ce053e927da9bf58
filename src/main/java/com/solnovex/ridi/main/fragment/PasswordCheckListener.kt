/*
 * Checks a typed password against the adapter's stored password for this book. On a match, it
 * opens the book by id and title.
 */
package com.solnovex.ridi.main.fragment

import com.solnovex.ridi.main.view.PasswordCallback
import com.jalvinor.api.service.CloudBook

class PasswordCheckListener internal constructor(private val fragment: CloudFragment, private val cloudBook: CloudBook) : PasswordCallback {

    override fun checkPassword(password: String): Boolean {
        val correctPassword = fragment.adapter.passwords
        // A book with no stored password never matches, since a String never equals null.
        return if (password == correctPassword[cloudBook.id]) {
            fragment.openCloudBook(cloudBook.id, cloudBook.title, true)
            true
        } else false
    }
}
