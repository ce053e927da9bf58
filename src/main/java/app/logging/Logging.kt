/*
 * Lets any Throwable be logged as an error under a given class, through the logging package's
 * logError.
 */
package app.logging

import logging.logError as log

fun Throwable.logError(cls: Class<*>) = log(this, cls)
