/*
 * A ViewEvent with no data, held as one object that every use shares.
 */
package com.jalvinor.books.viewer.common.viewModel

object CancelledState : ViewEvent()
