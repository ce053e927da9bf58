/*
 * Holds targeting filters: minimum OS, packages, excluded genders and age ranges.
 */
package co.vellezo.offerwall.data

class FiltersInfo {
    var targetMinOsVer: String? = null
    var targetPackages: String? = null
    var detargetGenders: Array<String> = arrayOf()
    var targetAges: Array<AgeFilter> = arrayOf()
}
