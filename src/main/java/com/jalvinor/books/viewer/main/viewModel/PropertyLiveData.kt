/*
 * LiveData seeded from an Int property; each setValue converts the Number to Int, publishes it,
 * then writes it to the property.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.MutableLiveData
import kotlin.reflect.KMutableProperty0

class PropertyLiveData(private val property: KMutableProperty0<in Int>) :
    MutableLiveData<Any?>(property.get()) {

    override fun setValue(value: Any?) {
        val intValue = (value as Number).toInt()
        super.setValue(intValue)
        property.set(intValue)
    }
}
