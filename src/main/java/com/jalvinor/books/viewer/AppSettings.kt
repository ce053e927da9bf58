/*
 * These aliases let code in this package use settings.AppSettings without importing it.
 */
package com.jalvinor.books.viewer

typealias AppSettings = com.jalvinor.books.viewer.settings.AppSettings

typealias ViewerSettings = com.jalvinor.books.viewer.settings.AppSettings
