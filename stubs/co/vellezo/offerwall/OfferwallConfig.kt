// Stand-in for the offerwall SDK: the look and behaviour settings the host app hands to the SDK.
package co.vellezo.offerwall

import co.vellezo.offerwall.ui.DefaultPrepareView

class OfferwallConfig {
    @JvmField var lightSystemBars = false
    @JvmField var title = ""
    @JvmField var listType = ListType.List
    @JvmField var titleBarLayoutId = 0
    @JvmField var buttonType = ButtonType.Button
    @JvmField var isCallToActionEnabled = false
    /** When set, the list opens without the reward summary of the prepare view. */
    @JvmField var enabled = false
    @JvmField var popupEnabled = false
    @JvmField var brandListEnabled = false
    @JvmField var emptyViewClass: Class<*>? = null
    /** View classes with a (Context) constructor shown while a page or list loads. */
    @JvmField var configClass: Class<*> = DefaultPrepareView::class.java
    @JvmField var defaultProgress: Class<*> = DefaultPrepareView::class.java
}
