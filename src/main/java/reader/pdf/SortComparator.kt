/*
 * Implements a single Comparator over Any? whose fixed kind chooses one of 30 orderings: kinds 0
 * to 28, plus a default branch for every other value. Each branch casts both arguments to the type
 * it expects, so passing the wrong type for a kind throws ClassCastException. Several branches
 * delegate to static helpers of the libraries they compare. The rest compare inline: bookmarks by
 * position, tiles by group and priority, pairs by span, ads by priority, start time or reward,
 * files by modification time or name, and byte arrays by length and content.
 */
package reader.pdf

import android.view.View

import androidx.compose.runtime.M_2
import androidx.compose.ui.node.B_2

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Banner
import co.vellezo.offerwall.data.Popup
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.data.source.local.LocalBannerDataSourceImpl
import co.vellezo.offerwall.data.source.local.MemoryCacheAdDataSource

import com.braze.models.cards.Card
import com.braze.ui.BrazeFeedFragment
import com.braze.ui.contentcards.BrazeContentCardUtils
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.facebook.internal.instrument.crashreport.CrashHandler
import com.facebook.internal.instrument.errorreport.ErrorReportData
import com.facebook.internal.instrument.errorreport.ErrorReportHandler
import com.pspdfkit.document.sharing.ShareTarget
import com.pspdfkit.ui.actionmenu.SharingMenu
import com.jalvinor.books.viewer.reader.ReaderBookmark
import com.swmansion.reanimated.layoutReanimation.SharedTransitionManager

import io.sentry.L_2

import java.io.File
import java.util.Comparator

import kotlin.Pair
import kotlin.math.sign

import readingnote.ReadingNoteEvent
import readingnote.ReadingNoteEventImpl

import tile.PageTile
import download.DownloadCounter

import org.apache.commons.codec.language.bm.Rule
import org.apache.commons.compress.archivers.dump.DumpArchiveEntry
import org.apache.commons.compress.archivers.dump.DumpArchiveInputStream
import org.apache.commons.compress.harmony.unpack200.IcBands
import org.apache.commons.compress.harmony.unpack200.IcTuple

// One comparator class for several unrelated orderings, chosen by kind.
class SortComparator(val kind:Int) : Comparator<Any?> {
    override fun compare(o1:Any?, o2:Any?):Int {
        when (kind) {
            0 -> {
                val bookmark1 = o1 as ReaderBookmark
                val bookmark2 = o2 as ReaderBookmark
                // This is the same ordering as the outline sort in PdfBookReader.loadData: page
                // first, then offset.
                return if (bookmark1.page!=bookmark2.page) bookmark1.page-bookmark2.page else bookmark1.offset-bookmark2.offset
            }
            1 -> {
                val tile1 = o1 as PageTile
                val tile2 = o2 as PageTile
                // Primary tiles come first, then secondary tiles, then all others. Within the same
                // group, higher priority comes first. For example, two primary tiles with
                // priorities 3 and 5 give (5-3).sign = 1, so the priority-5 tile sorts first.
                return if (tile1.isPrimary&&tile2.isPrimary||tile1.isSecondary&&tile2.isSecondary) (tile2.priority-tile1.priority).sign else if (tile1.isPrimary) -1 else if (tile2.isPrimary) 1 else if (tile1.isSecondary) -1 else if (tile2.isSecondary) 1 else 0
            }
            2 -> return ANRHandler.a(o1 as InstrumentData, o2 as InstrumentData)
            3 -> return CrashHandler.Companion.b(o1 as InstrumentData, o2 as InstrumentData)
            4 -> {
                val pair1 = o1 as Pair<*, *>
                val pair2 = o2 as Pair<*, *>
                // Pairs are ordered by second minus first, in ascending order. For example, (2,10)
                // has a span of 8 and (5,8) has a span of 3, so the result is 5 and (5,8) sorts
                // first.
                return (pair1.second as Number).toInt() - (pair1.first as Number).toInt() - ((pair2.second as Number).toInt() - (pair2.first as Number).toInt())
            }
            5 -> return ErrorReportHandler.c(o1 as ErrorReportData, o2 as ErrorReportData)
            6 -> {
                val leftLink1 = o1 as M_2
                val leftLink2 = o2 as M_2
                // compareValues treats null as smaller than any non-null value.
                return compareValues(leftLink1.b, leftLink2.b)
            }
            7 -> {
                val horizontalAnchor2 = o1 as B_2
                val horizontalAnchor1 = o2 as B_2
                val y1 = horizontalAnchor2.A.r.y
                val y2 = horizontalAnchor1.A.r.y
                // When the y values are equal, the tie is broken by comparing u() with
                // compareValues.
                return if (y1==y2) compareValues(horizontalAnchor2.u(), horizontalAnchor1.u()) else y1.compareTo(y2)
            }
            8 -> {
                val popup1 = o1 as Popup
                val popup2 = o2 as Popup
                return AdRepository.g(popup1, popup2)
            }
            9 -> {
                val banner1 = o1 as Banner
                val banner2 = o2 as Banner
                return LocalBannerDataSourceImpl.a(banner1, banner2)
            }
            10 -> {
                val ad1 = o1 as Ad
                val ad2 = o2 as Ad
                return MemoryCacheAdDataSource.a(ad1, ad2)
            }
            11 -> {
                val ad3 = o1 as Ad
                val ad4 = o2 as Ad
                return MemoryCacheAdDataSource.b(ad3, ad4)
            }
            12 -> {
                val ad5 = o1 as Ad
                val ad6 = o2 as Ad
                // Ads are ordered by priority, highest first.
                return ad6.priority.compareTo(ad5.priority)
            }
            13 -> {
                val ad7 = o1 as Ad
                val ad8 = o2 as Ad
                // Ads are ordered by start time, latest first. The second argument's startAt must
                // not be null.
                return ad8.startAt!!.compareTo(ad7.startAt)
            }
            14 -> {
                val ad9 = o1 as Ad
                val ad10 = o2 as Ad
                // Kind 14 orders by reward, highest first, with null rewards last. Kind 15 is the
                // reverse, lowest first, with nulls first.
                return compareValues(ad10.reward, ad9.reward)
            }
            15 -> {
                val ad11 = o1 as Ad
                val ad12 = o2 as Ad
                return compareValues(ad11.reward, ad12.reward)
            }
            16 -> {
                val card1 = o1 as Card
                val card2 = o2 as Card
                return BrazeFeedFragment.x(card1, card2)
            }
            17 -> {
                val card3 = o1 as Card
                val card4 = o2 as Card
                return BrazeContentCardUtils.a(card3, card4)
            }
            18 -> {
                val file1 = o1 as File
                val file2 = o2 as File
                // Files are ordered newest modified first. Kind 23 below is the reverse, oldest
                // first.
                return java.lang.Long.compare(file2.lastModified(), file1.lastModified())
            }
            19 -> {
                val event1 = o1 as ReadingNoteEvent
                val event2 = o2 as ReadingNoteEvent
                // Both events must be ReadingNoteEventImpl. Any other implementation throws
                // ClassCastException.
                return (event1 as ReadingNoteEventImpl).sortKey.compareTo((event2 as ReadingNoteEventImpl).sortKey)
            }
            20 -> {
                val shareTarget1 = o1 as ShareTarget
                val shareTarget2 = o2 as ShareTarget
                return SharingMenu.c(shareTarget1, shareTarget2)
            }
            21 -> {
                val view1 = o1 as View
                val view2 = o2 as View
                return SharedTransitionManager.b(view1, view2)
            }
            22 -> {
                val query1 = o1 as L_2
                val query2 = o2 as L_2
                val result = query1.r().a(query2.r())
                // A tie from the first comparison is broken by the second key.
                return if (result==0) query1.o().b.a.compareTo(query2.o().b.a) else result
            }
            23 -> {
                val file3 = o1 as File
                val file4 = o2 as File
                return java.lang.Long.compare(file3.lastModified(), file4.lastModified())
            }
            24 -> {
                val phoneme1 = o1 as Rule.Phoneme
                val phoneme2 = o2 as Rule.Phoneme
                return Rule.Phoneme.a(phoneme1, phoneme2)
            }
            25 -> {
                val dumpArchiveEntry1 = o1 as DumpArchiveEntry
                val dumpArchiveEntry2 = o2 as DumpArchiveEntry
                return DumpArchiveInputStream.b(dumpArchiveEntry1, dumpArchiveEntry2)
            }
            26 -> {
                val tuple1 = o1 as IcTuple
                val tuple2 = o2 as IcTuple
                return IcBands.c(tuple1, tuple2)
            }
            27 -> {
                val bytes1 = o1 as ByteArray
                val bytes2 = o2 as ByteArray
                if (bytes1.size!=bytes2.size) {
                    // Shorter arrays come first. For equal lengths, the first differing byte
                    // decides, compared as a signed value. So 0x80, which is -128, sorts before
                    // 0x7F.
                    return bytes1.size-bytes2.size
                } else {
                    for (i in bytes1.indices) {
                        val b1 = bytes1[i]
                        val b2 = bytes2[i]
                        if (b1!=b2) {
                            return b1-b2
                        }
                    }
                }
                return 0
            }
            28 -> {
                val file5 = o1 as File
                val file6 = o2 as File
                // File names are ordered in reverse lexicographic order.
                return file6.getName().compareTo(file5.getName())
            }
            else -> {
                val file7 = o1 as File
                val file8 = o2 as File
                // Only the first DownloadCounter.prefixLength characters of each name are
                // compared. A name shorter than that throws StringIndexOutOfBoundsException.
                val substring1 = file7.getName().substring(0, DownloadCounter.prefixLength)
                val substring2 = file8.getName().substring(0, DownloadCounter.prefixLength)
                return substring1.compareTo(substring2)
            }
        }
    }
}
