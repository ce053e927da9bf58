/*
 * Holds a tab's display name and the slug used as its view tag.
 */
package com.braroto.oss.barista.tabs

class ANTabBarItem(name: String, slug: String) {
    var name: String = name
    var slug: String = slug
}
