/*
 * Handles the share dialog's choice: item 0 opens ShareActivity with the book details, quote, memo
 * and URL. Any other item shares them as plain text through the system chooser, within a character
 * budget kept in ReaderPreferences.
 */
package com.jalvinor.books.viewer.reader.activity

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast

import com.google.gson.Gson
import com.jalvinor.books.viewer.reader.ReaderPreferences

class ShareDialogClickListener(private val activity: BaseReaderActivity, private val text: String, private val memo: String, private val url: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            0 -> {
                val intent = Intent(activity, ShareActivity::class.java).apply {
                    putExtra("book_id", activity.book.bookId)
                    putExtra("text", text)
                    putExtra("title", activity.book.title)
                    putExtra("author", activity.book.author)
                    putExtra("memo", memo)
                    putExtra("url", url)
                }
                activity.startActivity(intent)
            }
            else -> {
                // Limit 최대 5000자 까지만
                val todaySharedTextsMap = ReaderPreferences.loadTodaySharedTextsMap()
                // The stored values are character counts of earlier shares, and a null map counts
                // as 0. E.g. 4800 already shared plus a 250-character quote gives 5050, which is
                // refused; a total of exactly 5000 is refused too.
                val sharedTextTotalSize = todaySharedTextsMap?.values?.sum() ?: 0

                if ((sharedTextTotalSize + text.length) >= 5000) {
                    Toast.makeText(activity, "24시간 이내에 공유 가능한 글자 수를 초과하였습니다.", Toast.LENGTH_LONG).show()
                    return
                }

                // Each accepted share is recorded under its timestamp in milliseconds with its
                // length, and the whole map is saved as JSON.
                val newEntry = mapOf(System.currentTimeMillis().toString() to text.length)
                val updatedMap = (ReaderPreferences.loadTodaySharedTextsMap() ?: emptyMap()) + newEntry
                ReaderPreferences.preferences.edit()
                    .putString("today_shared_texts_map_key", Gson().toJson(updatedMap))
                    .apply()

                // The message is the quote, the memo if any, the title with the author, then the
                // URL, with blank lines between blocks; the URL gets a lead-in only for books that
                // are not local.
                val sb = StringBuilder(text).append("\n\n")
                if (memo.isNotEmpty()) {
                    sb.append(memo).append("\n\n")
                }
                sb.append(activity.book.title)
                    .also {
                        val author = activity.book.author
                        if (!author.isEmpty()) {
                            sb.append(" | ").append(author).append(" 저")
                        }
                    }
                    .append("\n\n")

                if (!activity.book.isLocal) {
                    sb.append("북마루에서 자세히 보기: ")
                }
                sb.append(url)

                val title = "[북마루] ${activity.book.title}"
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TITLE, title)
                    putExtra(Intent.EXTRA_SUBJECT, title)
                    putExtra(Intent.EXTRA_TEXT, sb.toString())
                }
                activity.startActivity(Intent.createChooser(sendIntent, "공유"))
            }
        }
    }
}
