package com.jalvinor.books.viewer.reader.activity

/**
 * After a reader setting or mode changed (or before jumping to a search result) the toolbar is
 * put away; mode is the toolbar's hide mode.
 */
object ReaderActivityHelper {
    @JvmStatic
    fun onSettingChanged(activity: BaseReaderActivity, mode: Int) = BaseReaderActivity.hideToolbarWithMode(activity, mode)

    @JvmStatic
    fun applyMode(activity: BaseReaderActivity, mode: Int) = BaseReaderActivity.hideToolbarWithMode(activity, mode)

    @JvmStatic
    fun changeMode(activity: BaseReaderActivity, mode: Int) = BaseReaderActivity.hideToolbarWithMode(activity, mode)
}
