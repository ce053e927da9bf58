/*
 * Lets code name the authentication manager as UserSession instead.
 */
package com.jalvinor.books.viewer.common

typealias UserSession = AuthManager
