/*
 * Selects the list flavour; CellSizeProvider picks a row height for each.
 */
package com.solnovex.ridi.main.fragment

enum class CloudType {
    NORMAL, SERIES
}
