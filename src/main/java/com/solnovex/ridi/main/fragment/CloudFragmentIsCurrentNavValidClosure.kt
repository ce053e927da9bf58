package com.solnovex.ridi.main.fragment

import com.jalvinor.api.service.CloudServiceType

/**
 * Tells whether the current navigation's service type is this service type or one of its descendants.
 */
internal class CloudFragmentIsCurrentNavValidClosure internal constructor(private val fragment: CloudFragment) : (CloudServiceType) -> Boolean {

    /**
     * True when this node or any descendant matches the current navigation service type;
     * depth-first, stops at the first match.
     */
    override fun invoke(cloudServiceType: CloudServiceType): Boolean {
        if (cloudServiceType.serviceType != fragment.navigation.serviceType) {
            for (child in cloudServiceType.children) {
                if (invoke(child)) {
                    return true
                }
            }
            return false
        }
        return true
    }
}
