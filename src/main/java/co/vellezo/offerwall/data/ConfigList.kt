/*
 * Groups config entries with their last-update stamp as a raw string, and the entry list is
 * mutable.
 */
package co.vellezo.offerwall.data

data class ConfigList(val configs : MutableList<Config>,val last_updated_at:String) {

}
