/*
 * When invoked, creates the service class implementation through the manager's Retrofit instance.
 */
package com.jalvinor.api

internal class ApiManagerCreateServiceLazyClosure(private val manager: com.jalvinor.books.viewer.api.Api, private val service: Class<*>) : () -> Any? {
    override fun invoke(): Any? = manager.retrofit.create(service)
}
