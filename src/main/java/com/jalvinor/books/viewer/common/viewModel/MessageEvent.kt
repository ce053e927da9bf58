/*
 * A view event carrying one text message.
 */
package com.jalvinor.books.viewer.common.viewModel

class MessageEvent(val message: String) : ViewEvent()
