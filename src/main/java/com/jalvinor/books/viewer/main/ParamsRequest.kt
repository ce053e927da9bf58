/*
 * Wraps a single params string as a request object.
 */
package com.jalvinor.books.viewer.main

class ParamsRequest(val params: String)
