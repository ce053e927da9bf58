/*
 * Gives ReplaceDeviceViewModel2 a second name; both names denote the same type.
 */
package com.jalvinor.books.viewer.common.viewModel

typealias MessageViewModel = ReplaceDeviceViewModel2
