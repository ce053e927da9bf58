/*
 * Serves the search result screen by kind. Kinds 0 to 4 read intent extras, and any other kind
 * builds a hidden ReaderWebView sized from the rendering context and adds it to the container. It
 * then returns a ReaderJsController that, after every page load, loads the reader script,
 * initialises it and runs the activity's current search.
 */
package com.jalvinor.books.viewer.reader.epub

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.epub.data.EpubBookDataSource
import compat.IntentExtras
import kotlin.math.roundToInt
import reader.webview.ReaderJsController
import reader.webview.ReaderWebView

class SearchIntentProvider(val activity: EPubTextSearchResultActivity, val kind: Int) : () -> Any?
{

	override fun invoke(): Any? {
		val activity = activity

		return when (kind) {
			// Kinds 0 and 4 throw IllegalArgumentException when the extra is absent, and kind 1
			// throws NullPointerException. Kinds 2 and 3 fall back to -1 and false.
			0 ->
				(IntentExtras.getSerializable(
					activity.intent, "rendering_context", EpubRenderingContext::class.java) ?: throw IllegalArgumentException(
					"Required value was null.")) as EpubRenderingContext

			1 ->
				activity.intent.getIntegerArrayListExtra("page_indexes")!!

			2 -> activity.intent.getIntExtra("total_pages", -1)

			3 -> activity.intent.getBooleanExtra("double_page_mode", false)

			4 ->
				(IntentExtras.getSerializable(
					activity.intent, "data_source", EpubBookDataSource::class.java) ?: throw IllegalArgumentException(
					"Required value was null.")) as EpubBookDataSource

			else -> {
				// The rendering context is read again through kind 0, so a missing extra fails
				// here too.
				activity.hasWebView = true

				val renderingView = ReaderWebView(
					activity,
					SearchIntentProvider(activity, 0).invoke() as EpubRenderingContext,
					null)

				val readerWebView = ReaderJsController(
					renderingView,
					activity.bookDataSource).apply {
					// Each loaded spine gets the reader script, then the keyword is searched in it.
					setWebViewClient(object : WebViewClient() {
						// This runs on every finished load, so each page loaded into the view gets
						// the script and the init call before it is searched.
						override fun onPageFinished(view: WebView?, url: String?) {
							val rc = renderingView.renderingContext
							loadReaderScript()
							initReader(rc.columnWidth, rc.height, rc.columnGap, rc.scrollMode, rc.doublePageMode, "", 0)
							activity.searchCurrentText()
						}
					})

					// The activity is exposed to page scripts under the name android.
					addJavascriptInterface(activity, "android")
				}

				// INVISIBLE, unlike GONE, still lays the view out at the size given below.
				renderingView.visibility = View.INVISIBLE

				// The rendering context's width and height go through dpToPx and are rounded to
				// whole pixels.
				val width = ViewUtils2.dpToPx(renderingView, renderingView.renderingContext.columnWidth).roundToInt()
				val height = ViewUtils2.dpToPx(renderingView, renderingView.renderingContext.height).roundToInt()
				activity.findViewById<ViewGroup>(R.id.container).addView(
					renderingView, width, height)

				readerWebView
			}
		}
	}
}
