/*
 * Runs one EPubReaderActivity setup step, chosen by an integer kind, as a function object. Some
 * kinds build and return a collaborator for the activity, while others do work and return Unit.
 * Kinds 0 and 1 refresh the layout, and any kind outside 0 to 10 applies settings.
 */
package com.jalvinor.books.viewer.reader.epub

import android.view.ScaleGestureDetector
import androidx.lifecycle.ViewModelProvider
import com.jalvinor.books.viewer.common.isLandscape
import com.jalvinor.books.viewer.reader.ReaderGestureDetector
import com.jalvinor.books.viewer.reader.SpenGestureDetector
import com.jalvinor.books.viewer.reader.ToastHelper

class ReaderActivityAction(val kind: Int, val activity: EPubReaderActivity) : () -> Any? {


	override fun invoke(): Any? {
		with(activity) {
			return when (kind) {

				0, 1 -> {
					EPubReaderActivity.refreshLayout(this)
					Unit
				}

				// The provider goes through the activity's ViewModelStore, so repeated calls
				// return the same ReaderViewModel for as long as that store lives.
				ACTION_GET_VIEW_MODEL ->
					ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)[ReaderViewModel::class.java]

				ACTION_CREATE_EPUB_LOADER -> EPubReaderActivity.createEpubLoader(this)

				// The fourth argument is true in landscape or when ToastHelper reports a wide
				// screen.
				SETTER_PAGE_CONTROLLER -> EpubPageController(readerContext(),
					readerSettings(),
					epubBook(),
					isLandscape() || ToastHelper.isWideScreen(
						this),
					this)

				SETTER_GESTURE_DETECTOR -> ReaderGestureDetector(this,
					EPubGestureListener(this))

				SETTER_SCALE_GESTURE_DETECTOR -> ScaleGestureDetector(this,
					EPubScaleListener(this))


				SETTER_SAMSUNG_SPEN_GESTURE_DETECTOR -> SpenGestureDetector(this.contentView())

				SETTER_SELECTION_CONTROLLER -> TextSelectionController(this.contentView(),
					magnifyView,
					selectionListener())

				SETTER_READER_HELPER -> ReaderHelper(
					epubBook())

				SETTER_WEB_VIEW_CHECKER -> {
					// The WebView is initialised before the book is loaded into it.
					initWebView()

					loadBook()

					Unit
				}

				else -> {
					applySettings()
					Unit
				}
			}
		}
	}

	private companion object {
		val ACTION_GET_VIEW_MODEL = 2

		val ACTION_CREATE_EPUB_LOADER = 3

		/**
		 * setter
		 */
		val SETTER_PAGE_CONTROLLER = 4

		val SETTER_GESTURE_DETECTOR = 5

		val SETTER_SCALE_GESTURE_DETECTOR = 6

		val SETTER_SAMSUNG_SPEN_GESTURE_DETECTOR = 7

		val SETTER_SELECTION_CONTROLLER = 8

		val SETTER_READER_HELPER = 9

		val SETTER_WEB_VIEW_CHECKER = 10
	}
}
