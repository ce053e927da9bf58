/*
 * Combines the base fragment with the list pager callback contract.
 */
package co.vellezo.offerwall.ui.base.listpager

import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.ui.base.ListPagerCallback

abstract class BaseListPagerFragment : BaseFragment(), ListPagerCallback
