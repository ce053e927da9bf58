/*
 * Optional category id and service type; data-class equality compares both fields.
 */
package com.jalvinor.books.viewer.common.library.models

import java.io.Serializable

data class Filter(val categoryId: Int? = null, val serviceType: String? = null) : Serializable
