/*
 * Builds a shareable image card for a book from the "title" and "author" extras of the launching
 * Intent. The text is laid out by an HTML page in three WebViews: a visible preview and two
 * off-screen views of fixed size, one square and one vertical. The background comes from a bundled
 * asset or from a gallery image. Changes to the view model's display type and background number
 * both run applyBackground on the preview and on the matching off-screen view. Sharing or saving
 * captures that off-screen view, writes it as a PNG to the cache's share folder and hands a
 * FileProvider Uri to a target. toggleMode switches between two modes, each with its own menu,
 * title, colors, flipper page and preview scale.
 */
package com.jalvinor.books.viewer.reader.activity

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.facebook.CallbackManager
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.makeramen.roundedimageview.RoundedImageView
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.setActionBarTitleOnly
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.main.ThemeStyles
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.main.activity.RidiActivity.AffinityTag
import com.jalvinor.books.viewer.main.applyTheme
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.captureBitmap
import com.jalvinor.books.viewer.reader.colorOf
import com.jalvinor.books.viewer.reader.dimensionPixelSize
import com.jalvinor.books.viewer.reader.dpToPx
import com.jalvinor.books.viewer.reader.drawableOf
import com.jalvinor.books.viewer.reader.resolveAttributeResId
import com.jalvinor.books.viewer.reader.statusBarHeight
import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel
import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel.DisplayType
import app.databinding.ShareFragmentBinding
import org.json.JSONObject
import util.getInstalledVersionCode
import util.htmlToSpanned
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt

/**
 * Most methods read the lateinit binding or activityResultLauncher, so they may only run after
 * onCreate has set both.
 */
class ShareActivity : BaseActivity() {

    override val affinityTag = AffinityTag.READER

    /**
     * The same theme color is painted behind the status bar on API 35 and up by
     * updateStatusBarColor.
     */
    override fun getBackgroundColor(): Int =
        getColor(resolveAttributeResId(R.attr.color_surface_background, this))

    private lateinit var binding: ShareFragmentBinding
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * The view model is built with its constructor inside the Activity, so each new Activity
     * instance starts with a fresh one.
     */
    val viewModel by lazy { ShareViewModel() }

    /**
     * This one folder holds both the captured share images and the copies of a picked gallery
     * image; onDestroy deletes it whenever a bundled background is selected.
     */
    private val shareCacheDir by lazy { File(cacheDir, "share") }

    /**
     * onCreate gives all three views the same settings and page, so the preview and both capture
     * targets render the same content.
     */
    private val webViews by lazy {
        arrayOf(primaryWebView, squareWebView, verticalWebView)
    }

    private val frameLayout by lazy { findViewById<FrameLayout>(R.id.frame_layout) }

    private val primaryWebView by lazy { findViewById<WebView>(R.id.primary_web_view) }
    /**
     * The square and vertical views are never shown; they are laid out by hand in onCreate and
     * read by prepareShareUri.
     */
    private val squareWebView by lazy { createWebView() }
    private val verticalWebView by lazy { createWebView() }

    val thumbnailView by lazy { RoundedImageView(this) }

    /**
     * Lists the thumbnails that highlightSelectedThumbnail restyles; addCustomThumbnail inserts
     * the custom one at the front.
     */
    private val thumbnailViews = arrayListOf<RoundedImageView>()

    /**
     * Starts true and is flipped only by toggleMode; it selects the menu, the home icon and what
     * Back and Home do.
     */
    private var isShareMode = true

    fun createWebView(): WebView {
        return WebView(this).apply {
            visibility = View.GONE
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            settings.allowFileAccess = true
        }
    }

    /**
     * Read once, lazily. The gallery result sets the custom image paths on it, and onStop writes
     * the whole object back to ReaderPreferences.
     */
    val recentSettings by lazy { ReaderPreferences.recentShareImageSettings }

    /**
     * A missing extra becomes an empty string, which the truncation in onCreate and the setText
     * call both accept.
     */
    private val title by lazy { intent.getStringExtra("title") ?: "" }

    private val description by lazy { intent.getStringExtra("author") ?: "" }

    val callbackManager = CallbackManager.Factory.create()
    /**
     * Finishes the Activity on any broadcast it gets; toggleMode and onDestroy unregister it and
     * ignore any error from unregistering.
     */
    val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    /**
     * Returns the side of the square preview in pixels: the display width, or a smaller size when
     * the height cannot also fit a reserved band of 191 dp plus the status and action bars.
     */
    fun computeImageSize(): Int {
        val typedValue = TypedValue()
        theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
        val resourceId = typedValue.resourceId
        // falls back to a fixed action bar height when the theme gives none
        val actionBarSize = dimensionPixelSize(if (resourceId == 0) 2131165266 else resourceId, this)
        val displayWidth = resources.displayMetrics.widthPixels
        val displayHeight = resources.displayMetrics.heightPixels
        val statusSize = statusBarHeight(this)
        val statusAndActionBarSize = statusSize + actionBarSize
        var imageSize = dpToPx(this, 191).roundToInt() + statusAndActionBarSize
        // With a 191 dp band of 501 px and bars of 210 px, the reserve is 711. A 1080x2340 display
        // gives 2340 < 1791, which is false, so the result is 1080. A 2340x1080 display gives 1080
        // < 3051, which is true, so the result is 1080 - 711 = 369.
        val needSmallerSize = displayHeight < displayWidth + imageSize
        imageSize = when {
            needSmallerSize -> displayHeight - imageSize
            else -> displayWidth
        }
        return imageSize
    }

    /**
     * The JavaScript calls that change the background go to the preview and to whichever
     * off-screen view matches the current display type.
     */
    fun getDisplayWebViews(): Array<WebView> = when (viewModel.displayType.value) {
        DisplayType.SQUARE -> arrayOf(
            primaryWebView,
            squareWebView
        )
        else -> arrayOf(
            primaryWebView,
            verticalWebView
        )
    }

    /**
     * Asks for one openable image. If launching hits a SecurityException, it retries through a
     * chooser. If no app can handle the Intent, it shows a toast. Any other error is rethrown.
     */
    fun openGallery() {
        val galleryIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            type = "image/*"
        }
        runCatching {
            activityResultLauncher.launch(galleryIntent)
        }.onFailure { e ->
            when(e) {
                is SecurityException -> runCatching {
                    activityResultLauncher.launch(Intent.createChooser(galleryIntent, "이미지 선택"))
                }.onFailure {
                    Toast.makeText(this, "선택된 앱을 실행하지 못했습니다.", Toast.LENGTH_SHORT).show()
                }
                is ActivityNotFoundException -> {
                    Toast.makeText(this, "이미지를 가져올 수 없습니다.", Toast.LENGTH_SHORT).show()
                }
                else -> throw e
            }
        }
    }

    /**
     * Writes the bitmap as a PNG with a unique name such as share…-square.png inside
     * shareCacheDir, creating the folder if needed. IOException from createTempFile or the stream
     * reaches the caller.
     */
    @Throws(IOException::class)
    fun saveBitmapToFile(
        bitmap: Bitmap,
        prefix: String,
        suffix: String
    ): File {
        shareCacheDir.let {
            if (!it.exists()) it.mkdirs()
        }
        return File.createTempFile(prefix, "$suffix.png", shareCacheDir).apply {
            // createTempFile has already made an empty file; it is deleted here, and the stream
            // below creates it again under the same name.
            if (exists()) delete()

            val fos = FileOutputStream(this)
            fos.use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                it.flush()
            }
        }
    }

    /**
     * Captures the off-screen view for the current display type, saves it, converts it to a
     * content Uri and passes that Uri to action. Any exception or error on the way is recorded to
     * Crashlytics and shown as a toast, and action is not called.
     */
    fun prepareShareUri(action: (Uri) -> Unit) {
        runCatching {
            val view = when (viewModel.displayType.value) {
                DisplayType.SQUARE -> squareWebView
                else -> verticalWebView
            }

            // screenshot
            var capture = view.captureBitmap()
            if (capture != null) {
                // trim the screenshot from left to right if need
                if (viewModel.displayType.value != DisplayType.SQUARE) {
                    // The vertical view is laid out 1600 px wide, so taking x from 200 for 1200 px
                    // keeps columns 200 to 1399, an equal 200 px margin on each side. The square
                    // capture of 1200x1200 is kept whole.
                    capture = Bitmap.createBitmap(
                        capture,
                        200,
                        0,
                        1200,
                        view.height
                    ).apply {
                        density = Bitmap.DENSITY_NONE
                    }
                }
            }
            val file = saveBitmapToFile(capture!!, "share", "")

            // compute file uri
            FileProvider.getUriForFile(
                this,
                packageManager.getProviderInfo(
                    ComponentName(this, FileProvider::class.java),
                    PackageManager.GET_META_DATA
                ).authority,
                file
            )
        }.onSuccess(action).onFailure { error ->
            FirebaseCrashlytics.getInstance().recordException(error)
            // OutOfMemoryError gets its own message; every other failure gets the general one.
            when (error) {
                is OutOfMemoryError -> Toast.makeText(
                    this,
                    "메모리 부족으로 이미지를 저장하지 못했습니다.",
                    Toast.LENGTH_SHORT
                ).show()
                else -> Toast.makeText(
                    this,
                    "이미지 저장에 오류가 발생했습니다.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * drawableId 0 means the custom gallery image: it is decoded from the saved path for the
     * current display type. Any other value loads the asset share/<backgroundImageName>. The page
     * background is then updated in the display WebViews as well.
     */
    fun applyBackground(drawableId: Int) {
        val prevBackgroundNumber = viewModel.backgroundImageNumber.value

        // background
        binding.switcher.setImageDrawable(if (drawableId == 0) {
            BitmapDrawable(
                resources,
                BitmapFactory.decodeFile(
                    when (viewModel.displayType.value) {
                        DisplayType.SQUARE -> recentSettings.customSquareBackgroundImagePath
                        else -> recentSettings.customVerticalBackgroundImagePath
                    }
                )
            )
        } else {
            // The asset name comes from the view model and not from drawableId, so the two must
            // refer to the same background.
            Drawable.createFromStream(
                assets.open("share/${viewModel.backgroundImageName}"),
                null
            )
        })

        // This checks the number from before the change, not the new one. Javascript runs on both
        // display WebViews: the preview and the one captured for sharing.
        if (prevBackgroundNumber != 0) {
            for (displayWebView in getDisplayWebViews()) displayWebView.evaluateJavascript(
                "setBackground('${viewModel.backgroundImageName}')",
                null
            )
        } else { // custom
            for (displayWebView in getDisplayWebViews()) displayWebView.apply {
                clearCache(true)
                evaluateJavascript(
                    "setCustomBackground('file:///${
                        when (viewModel.displayType.value) {
                            DisplayType.SQUARE -> recentSettings.customSquareBackgroundImagePath
                            else -> recentSettings.customVerticalBackgroundImagePath
                        }
                    }')",
                    null
                )
            }
        }
    }

    /**
     * Equality here is plain object identity for views, so exactly the passed thumbnail gets the 2
     * dp primary-colored border and every other one gets a 0.5 dp divider border.
     */
    fun highlightSelectedThumbnail(thumbnail: RoundedImageView) {
        thumbnailViews.forEach { view ->
            when (view) {
                thumbnail -> {
                    view.setBorderWidth(dpToPx(this, 2))
                    view.setBorderColor(getColor(R.color.ridi_color_primary_normal))
                }
                else -> {
                    view.setBorderWidth(dpToPx(this, 0.5f))
                    view.setBorderColor(getColor(R.color.ridi_divider_light))
                }
            }
        }
    }

    /**
     * Shows the custom background row and puts the square copy of the picked image into the single
     * thumbnailView at the front of thumbnailViews.
     */
    fun addCustomThumbnail() {
        binding.bottomBar.customBackgroundLayout.visibility = View.VISIBLE
        thumbnailView.apply {
            setImageBitmap(BitmapFactory.decodeFile(recentSettings.customSquareBackgroundImagePath))
            setOnClickListener {
                highlightSelectedThumbnail(it as RoundedImageView)

                // Setting a LiveData value notifies observers even when the value is unchanged, so
                // this check stops a repeat applyBackground when the custom background is already
                // selected.
                if (viewModel.backgroundImageNumber.value != 0) {
                    viewModel.backgroundImageNumber.value = 0
                }
            }
        }.also {
            thumbnailViews.add(0, it)
        }
    }

    /**
     * Switches mode and restyles everything that depends on it. Calling it twice returns the
     * screen to its earlier state, except for the receiver, which is only unregistered when
     * entering share mode.
     */
    fun toggleMode() {
        isShareMode = !isShareMode

        if (isShareMode) {
            try {
                unregisterReceiver(broadcastReceiver)
            } catch (e: Throwable) {
            }
        }

        // The attribute's ARGB data is masked to RGB. For example, 0xFF1F8CE6 becomes the font
        // color "#1F8CE6".
        val text = "<font color='${"#%06X".format(TypedValue().also { v ->
            theme.resolveAttribute(R.attr.color_primary_normal, v, true)
        }.data.and(0xFFFFFF))}'>${if (isShareMode) {
            "공유 이미지 편집</font>"
        } else {
            "공유</font>"
        }}"

        htmlToSpanned(text)?.let { setActionBarTitleOnly(it) }
        supportActionBar!!.setHomeAsUpIndicator(
            if (isShareMode) {
                drawableOf(R.drawable.ic_close_new_24_reader, this)
            } else {
                drawableOf(R.drawable.ic_angle_left_new_24_reader, this)
            }
        )

        updateStatusBarColor()
        supportActionBar!!.setBackgroundDrawable(
            resolveAttributeResId(R.attr.color_surface_background, this)
                .let { color -> ColorDrawable(getColor(color)) }
        )

        invalidateOptionsMenu()

        binding.panel.setBackgroundColor(getColor(if (isShareMode) {
            resolveAttributeResId(R.attr.color_screen_background, this)
        } else {
            resolveAttributeResId(R.attr.color_tertiary_background, this)
        }))

        with(frameLayout) {
            // The scale is relative to the frame's width, which onCreate set to computeImageSize.
            // In share mode it is normally 1.0. In the other mode, with a width of 1080 and 48 px
            // padding, it is 984 / 1080 ≈ 0.91.
            val scale = (if (isShareMode) {
                computeImageSize()
            } else {
                width - dimensionPixelSize(R.dimen.default_padding, this@ShareActivity).times(2)
            }).toFloat().div(width)

            animate()
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(200)
                .scaleX(scale)
                .scaleY(scale)
        }

        // Advances the flipper one page per toggle, using the fade animations set in onCreate.
        binding.flipper.showNext()
    }

    /**
     * On API 35 and up, the root view's background is painted; below that, window.statusBarColor
     * is set. Both use the same surface color.
     */
    fun updateStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 35) {
            binding.root.setBackgroundColor(getBackgroundColor())
        } else {
            window.statusBarColor = getColor(resolveAttributeResId(R.attr.color_surface_background, this))
        }
    }

    /**
     * Each button is enabled, and given the enabled or disabled text color, only when its target
     * can be used: the app's installed version code is above 0, or ShareDialog reports it can show
     * photo content.
     */
    fun updateShareButtons() {
        val instagramButton = binding.instagramButton
        val isInstagramInstalled = getInstalledVersionCode(this, "com.instagram.android") > 0L
        instagramButton.isEnabled = isInstagramInstalled
        // enabled and disabled text colors
        instagramButton.setTextColor(colorOf(if (isInstagramInstalled) 2131101162 else 2131101163, instagramButton))

        val facebookButton = binding.facebookButton
        val canShow = ShareDialog.canShow(SharePhotoContent::class.java)
        facebookButton.isEnabled = canShow
        facebookButton.setTextColor(colorOf(if (canShow) 2131101162 else 2131101163, facebookButton))
    }

    /**
     * After a night-mode or other uiMode change, the theme is applied again, and the callback
     * recolors the status bar area.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        applyTheme(newConfig.uiMode) { updateStatusBarColor() }
    }

    /**
     * The theme is set before the layout is inflated so that the views pick up its attributes. The
     * launcher must be registered here, during creation, before openGallery can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(ThemeStyles.getThemeStyleRes(this))
        setActionBarTitleOnly("공유 이미지 편집")

        binding = inflateBinding(R.layout.activity_share) as ShareFragmentBinding

        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        // Failures while decoding or saving the picked image are dropped without a message, and
        // the previous background stays.
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data ?: return@registerForActivityResult
            runCatching {
                contentResolver.openInputStream(uri).use { stream ->
                    val backgroundBitmap = BitmapFactory.decodeStream(stream)
                    // The same picked bitmap is saved twice, once for each display type, so each
                    // type has its own file path.
                    recentSettings.customSquareBackgroundImagePath =
                        saveBitmapToFile(backgroundBitmap, "share", "-square").path
                    recentSettings.customVerticalBackgroundImagePath =
                        saveBitmapToFile(backgroundBitmap, "share", "-vertical").path
                }

                // Through the observer below, this runs applyBackground(0), which shows the file
                // that was just saved.
                viewModel.backgroundImageNumber.value = 0

                addCustomThumbnail()
            }
        }

        // animation
        AnimationUtils.loadAnimation(this, android.R.anim.fade_in).also {
            // One fade-in and one fade-out, 250 ms each, are shared by the background switcher and
            // the mode flipper.
            it.duration = 250

            AnimationUtils.loadAnimation(this, android.R.anim.fade_out).also { anim2 ->
                anim2.duration = 250

                binding.switcher.apply {
                    inAnimation = it
                    outAnimation = anim2
                    setFactory(ShareImageViewFactory(this@ShareActivity))
                }

                binding.flipper.apply {
                    inAnimation = it
                    outAnimation = anim2
                }
            }
        }

        updateStatusBarColor()

        // size
        frameLayout.layoutParams.apply {
            // The preview frame is a square of computeImageSize pixels; toggleMode later scales it
            // relative to this width.
            computeImageSize().let {
                width = it
                height = it
            }
        }

        // text
        val title = title.let {
            // A title longer than 28 characters keeps its first 13 characters and its last 12. For
            // example, 30 characters become 13 + "..." + 12 = 28 characters.
            if (it.length > 28) {
                val removed = it.length - 12
                "${it.slice(0..12)}...${it.slice(removed until it.length)}"
            } else {
                it
            }
        }
        val description = description.let {
            // A description longer than 28 characters keeps 25 characters and gets "...", so 30
            // characters become 28.
            if (it.length > 28) {
                "${it.slice(0..24)}..."
            } else {
                it
            }
        }

        // webview
        webViews.forEach {
            it.apply {
                setInitialScale(1)
                settings.textZoom = 100
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
                settings.javaScriptEnabled = true
                settings.setSupportZoom(false)
                // The text can only be set once the page has loaded, and that is when setText is
                // called. JSONObject.quote turns each value into a quoted, escaped string literal,
                // so quote marks in a title cannot break the script.
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        view?.evaluateJavascript(
                            "setText(${JSONObject.quote(title)}, ${JSONObject.quote(description)})",
                            null
                        )
                    }
                }
                // All three views load the same bundled page, so a capture shows the same layout
                // as the preview.
                loadUrl("file:///android_asset/share/content.html")
            }
        }

        updateShareButtons()

        // resize
        squareWebView.layout(0, 0, 1200, 1200)
        // The off-screen views get fixed pixel sizes by hand. prepareShareUri depends on them: it
        // keeps the full 1200x1200 square view and crops the 1600-wide vertical view to 1200.
        verticalWebView.layout(0, 0, 1600, 1600)

        // Changing the display type reapplies the current background, because custom images and
        // the target WebView differ by type.
        viewModel.displayType.observe(this) {
            viewModel.backgroundImageNumber.value?.let(::applyBackground)
        }

        viewModel.backgroundImageNumber.observe(this) { num ->
            applyBackground(num)
        }

        RxBus.post(AnalyticsEvents.LogScreenView("reader_image_share"))
    }

    /**
     * Share mode inflates the menu whose action view starts shareToFacebook; the other mode
     * inflates the save menu. toggleMode calls invalidateOptionsMenu, which swaps them.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isShareMode) {
            menuInflater.inflate(R.menu.share_facebook, menu)
            menu.findItem(R.id.menu_facebook).actionView?.apply {
                setOnClickListener {
                    // Any exception from starting the share is swallowed here; prepareShareUri
                    // already reports its own failures with a toast.
                    runCatching {
                        shareToFacebook(callbackManager)
                    }
                }
            }
        } else {
            menuInflater.inflate(R.menu.share_save, menu)
            menu.findItem(R.id.menu_save).actionView?.apply {
                setOnClickListener {
                    prepareShareUri { uri ->
                        saveImageToAlbum(uri)
                    }
                }
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Removes the share folder only when a bundled background is selected. This keeps the
        // custom image files while they are still in use.
        if (viewModel.backgroundImageNumber.value != 0) {
            shareCacheDir.deleteRecursively()
        }
        try {
            unregisterReceiver(broadcastReceiver)
        } catch (e: Throwable) {
        }
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()

        // When a bundled background is selected, the custom paths are cleared before saving the
        // settings, matching the folder deletion in onDestroy.
        if (viewModel.backgroundImageNumber.value != 0) {
            recentSettings.apply {
                customSquareBackgroundImagePath = null
                customVerticalBackgroundImagePath = null
            }
        }

        // recent settings
        ReaderPreferences.recentShareImageSettings = recentSettings
    }

    /**
     * In the non-share mode, Back returns to share mode instead of leaving the Activity.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?) = when (keyCode) {
        KeyEvent.KEYCODE_BACK -> if (!isShareMode) {
            toggleMode()

            true
        } else {
            super.onKeyUp(keyCode, event)
        }
        else -> super.onKeyUp(keyCode, event)
    }

    /**
     * Home closes the Activity in share mode; in the other mode it toggles back, just like Back.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when(item.itemId) {
        android.R.id.home -> {
            if (isShareMode) {
                finish()
            } else {
                toggleMode()
            }

            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // If any permission was denied, a toast is shown and neither action runs. An empty result
        // array is treated as granted.
        grantResults.forEach { result ->
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "권한 허용이 필요합니다.", Toast.LENGTH_SHORT).show()

                return
            }
        }

        // Request code 1 shares the captured image through shareToKakaoTalk, and 2 opens the
        // gallery; any other code does nothing.
        when (requestCode) {
            1 -> prepareShareUri { uri ->
                shareToKakaoTalk(uri)
            }
            2 -> openGallery()
        }
    }

    // The share targets, with the image of the card as a content Uri.
    private fun shareToFacebook(callbackManager: CallbackManager) = prepareShareUri { ShareActionHandler(this, 4)(it) }

    /**
     * Hands the captured image Uri to ShareActionHandler with code 0.
     */
    private fun saveImageToAlbum(uri: Uri) = ShareActionHandler(this, 0)(uri)

    /** Hands the image to KakaoTalk, as the Instagram share does to Instagram. */
    private fun shareToKakaoTalk(uri: Uri) {
        // The MIME type comes from the content Uri, and the Intent is limited to that one package.
        // Any failure to start it, such as the app not being installed, shows a toast.
        runCatching {
            startActivity(
                Intent(Intent.ACTION_SEND).setType(contentResolver.getType(uri)).setPackage("com.kakao.talk")
                    .putExtra(Intent.EXTRA_STREAM, uri)
            )
        }.onFailure { Toast.makeText(this, "카카오톡을 실행하지 못했습니다.", Toast.LENGTH_SHORT).show() }
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }

}
