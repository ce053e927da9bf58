/*
 * Builds a File named "<name>_raw.zip" in the given directory, so "book" under "/d" gives
 * "/d/book_raw.zip".
 */
package com.jalvinor.books.viewer.common.library.models

import java.io.File

fun rawZipFile(destDirPath: String?, name: String):File {
  val fileName = "${name}_raw.zip"

  return File(destDirPath, fileName)
}
