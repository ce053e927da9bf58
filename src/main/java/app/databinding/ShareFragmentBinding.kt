/*
 * Binds a share settings panel to ShareViewModel's displayType, textFont, lineBreak, textSize and
 * textColor LiveData, and to an included button-bar binding held as bottomBar. Each LiveData or
 * bottomBar change sets its own bit in mDirtyFlags. b() takes and clears those bits, recomputes
 * only the affected selection states, writes them to the views and then calls bottomBar.c(). Taps
 * go through thirteen OnClickListener instances whose ids onClick turns into setSetting calls or a
 * lineBreak toggle, so a tap changes the view model rather than any view directly. e(), g() and
 * setLifecycleOwner also forward to bottomBar.
 */
package app.databinding

import android.util.SparseIntArray
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.SwitchCompat
import callback.OnClickListener
import callback.ClickCallback
import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel

/**
 * The 27-slot bindings array is split by index: the superclass takes slots 4 to 7, 12, 13, 15 to
 * 19 and 21 to 26, with slot 15 the included bottom bar, while the init block reads slots 0 to 3,
 * 8 to 11 and 14.
 */
class ShareFragmentBinding private constructor(view: View, bindings: Array<Any?>) : AbstractReaderBinding(
        null,
        view,
        bindings[18] as ImageSwitcher?,
        bindings[17] as FrameLayout?,
        bindings[19] as WebView?,
        bindings[25] as TextView?,
        bindings[23] as TextView?,
        bindings[5] as ImageView?,
        bindings[7] as ImageView?,
        bindings[6] as ImageView?,
        bindings[4] as ImageView?,
        bindings[22] as TextView?,
        bindings[26] as View?,
        bindings[21] as ViewFlipper?,
        bindings[16] as FrameLayout?,
        bindings[24] as TextView?,
        bindings[15] as ItemCoverBinding?,
        bindings[13] as ImageView?,
        bindings[12] as ImageView?
), ClickCallback {
    /**
     * Dirty bits: 0x1 displayType, 0x2 textFont, 0x4 lineBreak, 0x8 textSize, 0x10 textColor, 0x20
     * bottomBar, 0x80 the full pass set by g(). It starts as -1, every bit set, until g() at the
     * end of init sets 128.
     */
    private var mDirtyFlags: Long = -1

    val sizeMediumLabel: TextView
    val sizeLargeLabel: TextView
    val lineBreakSwitch: SwitchCompat
    val squareButton: TextView
    val verticalButton: TextView
    val sizeSmallerLabel: TextView
    val sizeSmallLabel: TextView

    /**
     * Each listener forwards to onClick with the id given in init; b() decides which view each one
     * is attached to.
     */
    val largeSizeListener: OnClickListener
    val nanumFontListener: OnClickListener
    val squareListener: OnClickListener
    val whiteColorListener: OnClickListener
    val smallerSizeListener: OnClickListener
    val kopubFontListener: OnClickListener
    val blackColorListener: OnClickListener
    val smallSizeListener: OnClickListener
    val ridiFontListener: OnClickListener
    val mediumSizeListener: OnClickListener
    val notoSansFontListener: OnClickListener
    val lineBreakListener: OnClickListener
    val verticalListener: OnClickListener

    /**
     * 27 matches the slots the primary constructor reads, up to index 26. sIncludes and
     * sViewsWithIds describe the slot of the included layout and the slots of the views that carry
     * only an id.
     */
    constructor(view: View) : this(view, androidx.databinding.ViewDataBinding.i(view, 27, sIncludes, sViewsWithIds))

    init {
        prevButton.tag = null
        nextButton.tag = null
        menuButton.tag = null
        bookmarkButton.tag = null
        (bindings[0] as LinearLayout).tag = null
        (bindings[1] as LinearLayout).tag = null
        sizeMediumLabel = bindings[10] as TextView
        sizeMediumLabel.tag = null
        sizeLargeLabel = bindings[11] as TextView
        sizeLargeLabel.tag = null
        lineBreakSwitch = bindings[14] as SwitchCompat
        lineBreakSwitch.tag = null
        squareButton = bindings[2] as TextView
        squareButton.tag = null
        verticalButton = bindings[3] as TextView
        verticalButton.tag = null
        sizeSmallerLabel = bindings[8] as TextView
        sizeSmallerLabel.tag = null
        sizeSmallLabel = bindings[9] as TextView
        sizeSmallLabel.tag = null
        // Link the included button bar binding back to this binding
        val includedBinding: androidx.databinding.ViewDataBinding? = bottomBar
        if (includedBinding != null) {
            includedBinding.i = this
        }
        settingsButton.tag = null
        shareButton.tag = null
        o(view)
        // Each callback carries the id that onClick switches on; a changed id here must change
        // its branch there too.
        largeSizeListener = OnClickListener(this, 10)
        nanumFontListener = OnClickListener(this, 6)
        squareListener = OnClickListener(this, 1)
        whiteColorListener = OnClickListener(this, 11)
        smallerSizeListener = OnClickListener(this, 7)
        kopubFontListener = OnClickListener(this, 4)
        blackColorListener = OnClickListener(this, 12)
        smallSizeListener = OnClickListener(this, 8)
        ridiFontListener = OnClickListener(this, 3)
        mediumSizeListener = OnClickListener(this, 9)
        notoSansFontListener = OnClickListener(this, 5)
        lineBreakListener = OnClickListener(this, 13)
        verticalListener = OnClickListener(this, 2)
        // Called only after every listener exists, because the 128 it sets selects the branch of
        // b() that attaches them.
        g()
    }

    override fun e(): Boolean {
        synchronized(this) {
            // Checks this binding's own bits first and asks bottomBar only when none are set, so
            // pending work in either one makes the result true.
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return bottomBar.e()
    }

    override fun g() {
        // 128 is bit 0x80, which every mask in b() includes, so the next pass recomputes all
        // groups and reattaches the listeners; bottomBar receives the same g() call.
        synchronized(this) { mDirtyFlags = 128 }
        bottomBar.g()
        l()
    }

    override fun j(localFieldId: Int, fieldId: Int, `object`: Any?): Boolean {
        // Local ids 0 to 4 match the indices b() passes to p with the five LiveData, and 5 is
        // bottomBar; any other id returns false.
        when (localFieldId) {
            0 -> {
                return onChangeViewModelDisplayType(`object` as androidx.lifecycle.MutableLiveData<*>?, fieldId)
            }
            1 -> {
                return onChangeViewModelTextFont(`object` as androidx.lifecycle.MutableLiveData<*>?, fieldId)
            }
            2 -> {
                return onChangeViewModelLineBreak(`object` as androidx.lifecycle.MutableLiveData<*>?, fieldId)
            }
            3 -> {
                return onChangeViewModelTextSize(`object` as androidx.lifecycle.MutableLiveData<*>?, fieldId)
            }
            4 -> {
                return onChangeViewModelTextColor(`object` as androidx.lifecycle.MutableLiveData<*>?, fieldId)
            }
            5 -> {
                return onChangeBottomBar(`object` as ItemCoverBinding?, fieldId)
            }
        }
        return false
    }

    private fun onChangeViewModelDisplayType(ViewModelDisplayType: androidx.lifecycle.MutableLiveData<*>?, fieldId: Int): Boolean {
        // Each handler here marks its bit only for fieldId 0; any other field id returns false and
        // leaves the flags as they are.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
            }
            return true
        }
        return false
    }

    private fun onChangeViewModelTextFont(ViewModelTextFont: androidx.lifecycle.MutableLiveData<*>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x2L
            }
            return true
        }
        return false
    }

    private fun onChangeViewModelLineBreak(ViewModelLineBreak: androidx.lifecycle.MutableLiveData<*>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x4L
            }
            return true
        }
        return false
    }

    private fun onChangeViewModelTextSize(ViewModelTextSize: androidx.lifecycle.MutableLiveData<*>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x8L
            }
            return true
        }
        return false
    }

    private fun onChangeViewModelTextColor(ViewModelTextColor: androidx.lifecycle.MutableLiveData<*>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x10L
            }
            return true
        }
        return false
    }

    /**
     * Bit 0x20 lies outside 0xdf, so a bottomBar change alone recomputes none of this binding's
     * values, and the pass only reaches bottomBar.c().
     */
    private fun onChangeBottomBar(BottomBar: ItemCoverBinding?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x20L
            }
            return true
        }
        return false
    }

    override fun setLifecycleOwner(lifecycleOwner: androidx.lifecycle.LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        // Forwards the owner so that the included binding shares this binding's lifecycle.
        bottomBar.setLifecycleOwner(lifecycleOwner)
    }

    override fun b() {
        var dirtyFlags: Long = 0
        // Snapshots and clears the flags under the lock, so changes that arrive during this pass
        // keep their bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        var viewModelLineBreakJavaLangObjectNullableViewModelLineBreak = false
        var viewModelGetTextFontViewModelTextFontCOM_RIDI_BOOKS_VIEWER_READERVIEWMODELShareViewModelTextFontNOTOSANS_LIGHT = false
        var viewModelOnTextSizeFontSizeViewModelTextSizeMEDIUMSelected = false
        var viewModelOnTextSizeFontSizeViewModelTextSizeSMALLERSelected = false
        var viewModelGetTextFontViewModelTextFontCOM_RIDI_BOOKS_VIEWER_READERVIEWMODELShareViewModelTextFontKOPUB_BATANG = false
        var viewModelGetTextFontViewModelTextFontNANUM_MYEONGJO = false
        var viewModelGetTextFontViewModelTextFontRIDI_BATANG = false
        var viewModelOnTextSizeFontSizeViewModelTextSizeSMALLSelected = false
        var viewModelOnTextColorCodeViewModelTextColorWHITESelected = false
        var viewModelOnTextColorCodeViewModelTextColorBLACKSelected = false
        var viewModelOnTextSizeFontSizeViewModelTextSizeLARGESelected = false
        var viewModelOnDisplayModeFontModeViewModelDisplayTypeVERTICALSelected = false
        var viewModelOnDisplayModeFontModeViewModelDisplayTypeSQUARESelected = false
        // 0xdf is every bit except 0x20, and each inner mask pairs one LiveData bit with 0x40 and
        // 0x80. For example, a textSize change sets 0x8, and 0x8 and 0xc8 is nonzero while the
        // other masks give zero, so only the size group is read and written and the rest keep
        // their last states.
        if (dirtyFlags and 0xdfL != 0L) {
            if (dirtyFlags and 0xc1L != 0L) {
                val viewModelDisplayType = viewModel?.displayType
                p(0, viewModelDisplayType)

                // A null displayType, or a missing view model, leaves both flags false, so neither
                // squareButton nor verticalButton is shown selected; the font, size and color
                // groups below behave the same way.
                val viewModelOnDisplayModeFontModeViewModelDisplayType = viewModelDisplayType?.value as ShareViewModel.DisplayType?
                viewModelOnDisplayModeFontModeViewModelDisplayTypeVERTICALSelected = viewModelOnDisplayModeFontModeViewModelDisplayType == ShareViewModel.DisplayType.VERTICAL
                viewModelOnDisplayModeFontModeViewModelDisplayTypeSQUARESelected = viewModelOnDisplayModeFontModeViewModelDisplayType == ShareViewModel.DisplayType.SQUARE
            }
            if (dirtyFlags and 0xc2L != 0L) {
                val viewModelTextFont = viewModel?.textFont
                p(1, viewModelTextFont)

                val viewModelGetTextFontViewModelTextFont = viewModelTextFont?.value as ShareViewModel.TextFont?
                viewModelGetTextFontViewModelTextFontCOM_RIDI_BOOKS_VIEWER_READERVIEWMODELShareViewModelTextFontKOPUB_BATANG = viewModelGetTextFontViewModelTextFont == ShareViewModel.TextFont.KOPUB_BATANG
                viewModelGetTextFontViewModelTextFontNANUM_MYEONGJO = viewModelGetTextFontViewModelTextFont == ShareViewModel.TextFont.NANUM_MYEONGJO
                viewModelGetTextFontViewModelTextFontRIDI_BATANG = viewModelGetTextFontViewModelTextFont == ShareViewModel.TextFont.RIDI_BATANG
                viewModelGetTextFontViewModelTextFontCOM_RIDI_BOOKS_VIEWER_READERVIEWMODELShareViewModelTextFontNOTOSANS_LIGHT = viewModelGetTextFontViewModelTextFont == ShareViewModel.TextFont.NOTOSANS_LIGHT
            }
            if (dirtyFlags and 0xc4L != 0L) {
                val viewModelLineBreak = viewModel?.lineBreak
                p(2, viewModelLineBreak)

                viewModelLineBreakJavaLangObjectNullableViewModelLineBreak = androidx.databinding.ViewDataBinding.m(viewModelLineBreak?.value as Boolean?)
            }
            if (dirtyFlags and 0xc8L != 0L) {
                val viewModelTextSize = viewModel?.textSize
                p(3, viewModelTextSize)

                val viewModelOnTextSizeFontSizeViewModelTextSize = viewModelTextSize?.value as ShareViewModel.TextSize?
                viewModelOnTextSizeFontSizeViewModelTextSizeSMALLSelected = viewModelOnTextSizeFontSizeViewModelTextSize == ShareViewModel.TextSize.SMALL
                viewModelOnTextSizeFontSizeViewModelTextSizeSMALLERSelected = viewModelOnTextSizeFontSizeViewModelTextSize == ShareViewModel.TextSize.SMALLER
                viewModelOnTextSizeFontSizeViewModelTextSizeLARGESelected = viewModelOnTextSizeFontSizeViewModelTextSize == ShareViewModel.TextSize.LARGE
                viewModelOnTextSizeFontSizeViewModelTextSizeMEDIUMSelected = viewModelOnTextSizeFontSizeViewModelTextSize == ShareViewModel.TextSize.MEDIUM
            }
            if (dirtyFlags and 0xd0L != 0L) {
                val viewModelTextColor = viewModel?.textColor
                p(4, viewModelTextColor)

                val viewModelOnTextColorCodeViewModelTextColor = viewModelTextColor?.value as ShareViewModel.TextColor?
                viewModelOnTextColorCodeViewModelTextColorBLACKSelected = viewModelOnTextColorCodeViewModelTextColor == ShareViewModel.TextColor.BLACK
                viewModelOnTextColorCodeViewModelTextColorWHITESelected = viewModelOnTextColorCodeViewModelTextColor == ShareViewModel.TextColor.WHITE
            }
        }
        // Runs only on the full pass from g(). prevButton, nextButton, menuButton and
        // bookmarkButton get the four font listeners, and settingsButton and shareButton get the
        // two color listeners. The selection states below use the same pairing, so the two must
        // change together.
        if (dirtyFlags and 0x80L != 0L) {
            prevButton.setOnClickListener(kopubFontListener)
            nextButton.setOnClickListener(nanumFontListener)
            menuButton.setOnClickListener(notoSansFontListener)
            bookmarkButton.setOnClickListener(ridiFontListener)
            sizeMediumLabel.setOnClickListener(mediumSizeListener)
            sizeLargeLabel.setOnClickListener(largeSizeListener)
            lineBreakSwitch.setOnClickListener(lineBreakListener)
            squareButton.setOnClickListener(squareListener)
            verticalButton.setOnClickListener(verticalListener)
            sizeSmallerLabel.setOnClickListener(smallerSizeListener)
            sizeSmallLabel.setOnClickListener(smallSizeListener)
            settingsButton.setOnClickListener(blackColorListener)
            shareButton.setOnClickListener(whiteColorListener)
        }
        // Re-applied only when textFont or the full pass is dirty; at most one of the four font
        // views ends up selected, and none for a null font.
        if (dirtyFlags and 0xc2L != 0L) {
            prevButton.isSelected = viewModelGetTextFontViewModelTextFontCOM_RIDI_BOOKS_VIEWER_READERVIEWMODELShareViewModelTextFontKOPUB_BATANG
            nextButton.isSelected = viewModelGetTextFontViewModelTextFontNANUM_MYEONGJO
            menuButton.isSelected = viewModelGetTextFontViewModelTextFontCOM_RIDI_BOOKS_VIEWER_READERVIEWMODELShareViewModelTextFontNOTOSANS_LIGHT
            bookmarkButton.isSelected = viewModelGetTextFontViewModelTextFontRIDI_BATANG
        }
        if (dirtyFlags and 0xc8L != 0L) {
            sizeMediumLabel.isSelected = viewModelOnTextSizeFontSizeViewModelTextSizeMEDIUMSelected
            sizeLargeLabel.isSelected = viewModelOnTextSizeFontSizeViewModelTextSizeLARGESelected
            sizeSmallerLabel.isSelected = viewModelOnTextSizeFontSizeViewModelTextSizeSMALLERSelected
            sizeSmallLabel.isSelected = viewModelOnTextSizeFontSizeViewModelTextSizeSMALLSelected
        }
        if (dirtyFlags and 0xc4L != 0L) {
            val compat: SwitchCompat = lineBreakSwitch
            // Writes isChecked only when it differs from the model value, so the switch is left
            // alone when the two already agree.
            if (compat.isChecked != viewModelLineBreakJavaLangObjectNullableViewModelLineBreak) {
                compat.isChecked = viewModelLineBreakJavaLangObjectNullableViewModelLineBreak
            }
        }
        if (dirtyFlags and 0xc1L != 0L) {
            squareButton.isSelected = viewModelOnDisplayModeFontModeViewModelDisplayTypeSQUARESelected
            verticalButton.isSelected = viewModelOnDisplayModeFontModeViewModelDisplayTypeVERTICALSelected
        }
        if (dirtyFlags and 0xd0L != 0L) {
            settingsButton.isSelected = viewModelOnTextColorCodeViewModelTextColorBLACKSelected
            shareButton.isSelected = viewModelOnTextColorCodeViewModelTextColorWHITESelected
        }
        // Reached on every pass, whatever bits were set, including a pass caused only by a
        // bottomBar change.
        bottomBar.c()
    }

    override fun onClick(viewId: Int) {
        // Clicks are dropped while no view model is attached, and ids outside 1 to 13 fall into
        // the empty else branch.
        val vM = viewModel ?: return
        when (viewId) {
            1 -> vM.setSetting(ShareViewModel.DisplayType.SQUARE)
            2 -> vM.setSetting(ShareViewModel.DisplayType.VERTICAL)
            3 -> vM.setSetting(ShareViewModel.TextFont.RIDI_BATANG)
            4 -> vM.setSetting(ShareViewModel.TextFont.KOPUB_BATANG)
            5 -> vM.setSetting(ShareViewModel.TextFont.NOTOSANS_LIGHT)
            6 -> vM.setSetting(ShareViewModel.TextFont.NANUM_MYEONGJO)
            7 -> vM.setSetting(ShareViewModel.TextSize.SMALLER)
            8 -> vM.setSetting(ShareViewModel.TextSize.SMALL)
            9 -> vM.setSetting(ShareViewModel.TextSize.MEDIUM)
            10 -> vM.setSetting(ShareViewModel.TextSize.LARGE)
            11 -> vM.setSetting(ShareViewModel.TextColor.WHITE)
            12 -> vM.setSetting(ShareViewModel.TextColor.BLACK)
            13 -> {
                // Flips lineBreak, for example from true to false, then copies the new value into
                // settings.lineBreak. lineBreak must already hold a Boolean because !! throws on
                // null. setValue updates value at once, so the second read sees the flipped value.
                vM.lineBreak.setValue(!(vM.lineBreak.value!! as Boolean))
                vM.settings.lineBreak = vM.lineBreak.value!! as Boolean
            }
            else -> {
            }
        }
    }

    companion object {
        val sIncludes: androidx.databinding.ViewDataBinding.IncludedLayouts
        val sViewsWithIds: SparseIntArray

        init {
            // Twenty-seven slots, matching the bindings array. The include inside slot 1 puts the
            // share_image_buttons layout at slot 15, which the superclass receives as the
            // ItemCoverBinding bottomBar.
            sIncludes = androidx.databinding.ViewDataBinding.IncludedLayouts(27)
            sIncludes.setIncludes(
                    1, arrayOf("share_image_buttons"),
                    intArrayOf(15),
                    intArrayOf(2131558929)
            )
            // The view ids here map to slots 16 to 26, and every one of those slots except 20 is
            // passed to the superclass constructor.
            sViewsWithIds = SparseIntArray()
            sViewsWithIds.put(2131362958, 16)
            sViewsWithIds.put(2131362375, 17)
            sViewsWithIds.put(2131362373, 18)
            sViewsWithIds.put(2131362376, 19)
            sViewsWithIds.put(2131363944, 20)
            sViewsWithIds.put(2131362891, 21)
            sViewsWithIds.put(2131362639, 22)
            sViewsWithIds.put(2131362486, 23)
            sViewsWithIds.put(2131363684, 24)
            sViewsWithIds.put(2131362472, 25)
            sViewsWithIds.put(2131362832, 26)
        }
    }
}
