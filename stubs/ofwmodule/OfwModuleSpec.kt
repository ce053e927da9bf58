// Stand-in for the offerwall SDK's module spec: the host app's screens, views and names that the
// SDK shows in place of its own defaults. A null class keeps the SDK's default.
package ofwmodule

open class OfwModuleSpec {
    @JvmField var name: String? = null
    @JvmField var version: String? = null
    @JvmField var title: String? = null
    @JvmField var iconResId = 0
    @JvmField var listFragmentClass: Class<*>? = null
    @JvmField var tabbedFragmentClass: Class<*>? = null
    @JvmField var detailFragmentClass: Class<*>? = null
    @JvmField var errorViewClass: Class<*>? = null
    @JvmField var networkErrorViewClass: Class<*>? = null
    @JvmField var webFragmentClass: Class<*>? = null
    @JvmField var supportActivityClass: Class<*>? = null
}
