/*
 * Shows a row of badge images. update clears the container, adds one image view per URL of each
 * badge in list order, and fills each view asynchronously. Each image is fetched by Glide on an IO
 * coroutine, which blocks that thread until the bitmap is ready, and is then set on the main
 * thread.
 */
package com.jalvinor.books.viewer.reader.lastpage.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import app.databinding.AbstractBottomButtonBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jalvinor.books.viewer.api.RecommendationApi.Badge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.logError

class CoverBadgeView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val binding = AbstractBottomButtonBinding.inflate(LayoutInflater.from(context), this, true)

    fun update(badges: List<Badge>) {
        // Drops the images from any earlier call, so repeated updates do not pile up.
        binding.container.removeAllViews()
        badges.forEach { badge ->
            badge.urls.forEach { url ->
                val imageView = ImageView(context).apply {
                    // parseColor throws IllegalArgumentException for a string it cannot parse,
                    // which stops the whole update.
                    setBackgroundColor(Color.parseColor(badge.backgroundColors.light))
                    adjustViewBounds = true
                    layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                }
                // The view is added before its load starts, so row order follows list order
                // whatever order the loads finish in.
                binding.container.addView(imageView)

                // Load the badge off the main thread, then set it on the main thread
                CoroutineScope(Dispatchers.IO).launch {
                    runCatching {
                        Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .submit()
                            .get()
                    }.onSuccess {
                        withContext(Dispatchers.Main) {
                            imageView.setImageBitmap(it)
                        }
                    }.onFailure {
                        // On failure the view keeps only its background color.
                        logError(it, this.javaClass)
                    }
                }
            }
        }
    }
}
