package com.solnovex.ridi.main.fragment

import com.solnovex.ridi.R

/**
 * 한 페이지에 몇개의 클라우드 아이템을 표시할 것인지 반환합니다.
 */
internal class CloudFragmentPerPageClosure2 internal constructor(private val fragment: CloudFragment
) : () -> Int {
    /**
     * Reads the count from a resource, so it can differ by configuration.
     */
    override fun invoke(): Int {
        return fragment.resources.getInteger(R.integer.cloud_list_per_page)
    }
}
