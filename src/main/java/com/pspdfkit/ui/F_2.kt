/*
 * Bundles unrelated callbacks into one object: the integer [a], fixed at construction, picks the
 * branch each interface method runs. Most branches cast their untyped argument to the type their
 * case expects, so a value of another type throws ClassCastException. The two-argument apply
 * ignores [a], and onActivityResult behaves the same for every code, working on the shared
 * FreeChargingStation.pendingAction.
 */
package com.pspdfkit.ui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.pspdfkit.internal.Fb_2
import com.pspdfkit.internal.v8_2
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.actionmenu.SharingMenu
import com.pspdfkit.ui.search.PdfSearchView
import com.pspdfkit.ui.thumbnail.PdfScrollableThumbnailBar
import com.pspdfkit.ui.thumbnail.PdfStaticThumbnailBar
import com.pspdfkit.ui.thumbnail.ThumbnailAdapter
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.api.AuthorsBooksApi
import com.jalvinor.books.viewer.api.InterestContentsApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.api.NotificationApi
import com.jalvinor.books.viewer.api.RecommendationApi
import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.common.FreeChargingStation
import functions.ValueCombiner
import functions.ValueConsumer
import functions.ValueMapper

import java.util.Date

/**
 * Shared callback implementation; [a] selects which behaviour each callback method runs.
 */
class F_2(@JvmField val a: Int) : Fb_2.c_2, ValueMapper<Any, Any>, ValueConsumer<Any>, v8_2.a_2<Any>, ActivityResultCallback<ActivityResult>, ValueCombiner<Any, Any, Any> {

        /**
         * The listed codes from 16 to 28 ignore the input and return a fixed default; for example,
         * code 24 always returns RecommendationResponse.EMPTY. Only codes 1 and 5 read the value,
         * and any unlisted code, 0 included, returns NotificationApi.ModifyResponse.EMPTY.
         */
        override fun apply(value: Any): Any = when (a) {
            1 -> PdfFragment.a0(value as Array<Any>)
            16 -> emptyList<Any>()
            // A new Date is built on each call, so both date fields hold the current time.
            17 -> StoreLegacyApi.BalanceBasedSubscription(0, 0, 0, Date(), "", "", "", null, Date())
            18 -> StoreLegacyApi.PeriodSubscription(null)
            23 -> StoreLegacyApi.UserRating(false, 0.0)
            24 -> RecommendationApi.RecommendationResponse.EMPTY
            25 -> AuthorsBooksApi.AuthorsResponse.EMPTY
            26 -> InterestContentsApi.GetResponse.ERROR
            27 -> AccountApi.UserInfoResponse(
                AccountApi.UserInfoResponse.Me(
                    "",
                    "",
                    0,
                    AccountApi.UserInfoResponse.Me.AdultVerification(
                        "NOT_VERIFIED",
                        null
                    )
                )
            )
            28 -> InterestContentsApi.DeleteResponse.EMPTY
            5 -> SharingMenu.e(value as List<*>)
            else -> NotificationApi.ModifyResponse.EMPTY
        }

        override fun apply(serviceTypes: Any, categories: Any): Any {
            return Pair(serviceTypes as LibraryApi.ServiceTypes, categories as LibraryApi.Categories)
        }

        /**
         * Only code 4 expects an outline adapter; every other code casts to PdfSearchView, and
         * unlisted codes clear the search.
         */
        override fun a(searchView: Any) {
            when (a) {
                4 -> (searchView as PdfOutlineView.OutlinePagerAdapter).refreshItemsVisibility()
                7 -> (searchView as PdfSearchView).show()
                8 -> (searchView as PdfSearchView).hide()
                9 -> (searchView as PdfSearchView).clearDocument()
                else -> (searchView as PdfSearchView).clearSearch()
            }
        }

        override fun a(documentView: DocumentView) {
            when (a) {
                0 -> documentView.y()
                else -> documentView.exitCurrentlyActiveMode()
            }
        }

        /**
         * Unlisted codes silently drop the value.
         */
        override fun accept(value: Any) {
            when (a) {
                2 -> PdfFragment.t(value as Throwable)
                6 -> SharingMenu.b(value as Throwable)
                11 -> PdfScrollableThumbnailBar.b(value as android.util.Pair<*, *>)
                12 -> PdfStaticThumbnailBar.b(value as Throwable)
                13 -> ThumbnailAdapter.b(value as Throwable)
                else -> {
                }
            }
        }

        /**
         * The pending action runs only on RESULT_OK and is cleared in both branches, so it fires
         * at most once; anything it assigns to pendingAction is wiped next.
         */
        override fun onActivityResult(result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                FreeChargingStation.pendingAction?.invoke()
                FreeChargingStation.pendingAction = null
            } else {
                FreeChargingStation.pendingAction = null
            }
        }
    }
