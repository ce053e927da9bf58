/*
 * Loads an EPUB book for the reader. It checks the saved location and loads the AES key for books
 * that are not "free", extracts the book once into its extraction directory, then parses it to
 * fill the spine, navigation and blacklist state that the reader queries. For "ridi" books the
 * source file is decrypted block by block in shuffled order into temp files, which are joined back
 * into one zip stream; while that stream is unzipped, only spine documents are encrypted again
 * with the same key. Progress is published as values up to 10000 through the listener's
 * ReaderLoadTask. The query methods expect loadData to have returned 0, because the spine lists
 * are set only at that point.
 */
package com.jalvinor.books.viewer.reader.epub.data

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.helper.io.ZipHelper
import com.jalvinor.books.viewer.Files
import com.jalvinor.books.viewer.SpineBlacklists
import com.jalvinor.books.viewer.common.service.FileClearWorkManager
import com.jalvinor.books.viewer.reader.BookDataSource
import com.jalvinor.books.viewer.reader.ProgressListener
import com.jalvinor.books.viewer.reader.ReaderLoadTask
import com.jalvinor.books.viewer.reader.epub.parser.EpubContainer
import com.jalvinor.books.viewer.reader.epub.parser.EpubParser
import com.jalvinor.books.viewer.reader.epub.parser.OpfManifestHandler
import com.jalvinor.books.viewer.reader.epub.parser.OpfSpineHandler
import library.LibraryRepositoryFactory
import loader.LoaderProgressListener
import security.FileSecurity
import util.CursorUtil
import zip.ZipExtractor
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.OutputStream
import java.io.RandomAccessFile
import java.io.Reader
import java.io.SequenceInputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.SecretKeySpec
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
import org.yaml.snakeyaml.Yaml

/**
 * Holds the parsed state of one book after loadData; it is Serializable, so the fields below
 * travel with it.
 */
class EpubBookDataSource : BookDataSource, Serializable {
  /**
   * Set by loadData only when drmType is not "free"; decryptFile, encryptZipEntry and spine HTML
   * reads all use it.
   */
  private var secretKey: ByteArray? = null
  private var bookId: String? = null
  /**
   * Assigned in setupFields; numSpines and getSpine throw if they are called before a successful
   * loadData.
   */
  private lateinit var spines: MutableList<EpubSpine>
  /**
   * Shares the list object held by the container; setupFields removes the nav points of
   * blacklisted spines from it.
   */
  private lateinit var navPoints: MutableList<EpubNavPoint>
  private var fontFileEmbedded = false
  private var gilbut = false
  /**
   * Filled only when blacklistsContainable is true, otherwise left empty, so no spine counts as
   * blacklisted.
   */
  private lateinit var blacklistedSpines: MutableList<EpubSpine>
  /**
   * Copied from book.isSerial; it gates all blacklist processing in setupFields.
   */
  private var blacklistsContainable = false

  fun isBlacklistedSpine(spine: EpubSpine?): Boolean {
    return blacklistedSpines!!.contains(spine)
  }

  /**
   * An index outside 0 until numSpines yields false rather than an exception.
   */
  fun isBlacklistedSpine(spineIndex: Int): Boolean {
    return if (spineIndex in 0..numSpines - 1) {
      isBlacklistedSpine(getSpine(spineIndex))
    } else {
      false
    }
  }

  /**
   * Returns 0 on success, or one of the fixed nonzero codes below; each early return stops before
   * any parsing happens. The key is read before extract because the decrypt and encrypt steps
   * inside it need secretKey.
   */
  override fun loadData(book: com.jalvinor.books.viewer.common.library.models.Book?, progressListener: ProgressListener?): Int {
    // if savedPath not exist
    val savedPath = book!!.savedPath
    if (savedPath == null) {
      val e = NullPointerException("Book contents saved directory is null for bookId=" + book.bookId)
      FirebaseCrashlytics.getInstance().recordException(e)
      return 2132017213
    }

    // if path exists but file doesn't exist
    if (!File(savedPath).exists()) {
      // The same missing-file code pair is reused when the key cannot be read.
      return if (book.isSavedInExternalSDCard()) {
        2132017212
      } else {
        2132017211
      }
    }

    // if the book is encrypted
    if (book.drmType != "free") {
      val secretKeyPath = Files.getSecretKeyPath()
      secretKey = FileSecurity.readSecretKey(book.coverKeyFile, secretKeyPath)
      if (secretKey == null) {
        val e = IllegalStateException("Secret key retrieving error")
        FirebaseCrashlytics.getInstance().recordException(e)
        return if (book.isSavedInExternalSDCard()) {
          2132017212
        } else {
          2132017211
        }
      }
    }
    // A nonzero result from extract is passed through unchanged.
    val extractResult = extract(book, progressListener)
    if (extractResult != 0) {
      return extractResult
    }

    // bookId and the serial flag must be set before setupFields, which reads both for the
    // blacklist lookup.
    blacklistsContainable = book.isSerial
    bookId = book.bookId
    ((progressListener as LoaderProgressListener).task as ReaderLoadTask).publishProgress(10000)
    val savedDir = File(book.savedPath)
    val epubDir = book.epubExtractionDir
    // Parsing uses the extraction directory when it exists; otherwise it falls back to the saved
    // directory itself.
    val rootDir = if (epubDir.exists()) epubDir else savedDir
    try {
      val container = EpubParser.parse(rootDir)
      setupFields(container)
      processCss(container)
    } catch (e: java.lang.Exception) {
      CursorUtil.logError(this.javaClass, "Failed to load ePub data.", e)
      FirebaseCrashlytics.getInstance().recordException(e)
      return 2132017210
    }

    return 0
  }

  /**
   * Returns 0 when there is no epub file at all, or when the extraction directory is newer than
   * the file, which lets later loads reuse it. An older directory is deleted and rebuilt.
   */
  private fun extract(book: com.jalvinor.books.viewer.common.library.models.Book, progressListener: ProgressListener?): Int {

    val file = book.epubFile
    if (file.exists()) {
      val extractionDir = book.epubExtractionDir
      if (extractionDir.exists()) {
        if (extractionDir.lastModified() > file.lastModified()) {
          return 0
        }
        extractionDir.deleteRecursively()
      }

      // Only the DRM types listed here are supported.
      if (!arrayOf("ridi", "free", "stream").contains(book.drmType)) {
        return 2132017208
      }

      val progressTask = (progressListener as LoaderProgressListener).task as ReaderLoadTask
      progressTask.publishProgress("작품을 처음 열거나 임시 데이터 파일을 삭제한 경우 오래 걸릴 수 있습니다.")
      val baseProgress = progressTask.baseProgress

      // Splits what is left of the 10000 scale; with baseProgress 2000, for example, that leaves
      // 8000, giving unzipWeight 4000 and parseMetaWeight 3200.
      val stingrayWeight = 10000 - baseProgress
      val unzipWeight = stingrayWeight * 5 / 10
      val parseMetaWeight = stingrayWeight * 4 / 10

      if (book.drmType == "ridi") {
        // Decrypted temp files go in a sibling directory, which is deleted on every exit path of
        // this branch.
        val decryptDir = File(file.parent, "decrypted")
        decryptDir.mkdirs()
        val decryptedFiles = decryptFile(file, decryptDir, progressListener, baseProgress, unzipWeight)
        if (decryptedFiles != null) {
          val tempDir = File(extractionDir.parent, "encryptTemp")
          // First reads only the container and the OPF from the decrypted stream, to make sure at
          // least one spine exists before the full unzip.
          val extracted = extractSpineInfo(tempDir, decryptedFiles)
          if (!extracted) {
            tempDir.deleteRecursively()
            decryptDir.deleteRecursively()
            return 2132017197
          }

          val totalSize = getFilesSize(decryptedFiles)

          val counter = DownloadCounter(totalSize, progressListener, baseProgress, unzipWeight, parseMetaWeight, 0)

          try {
            // The spine list is parsed again from tempDir, because encryptZipEntry removes each
            // spine from container.spines as it matches one.
            val container = EpubParser.readContainer(tempDir)
            try {
              EpubParser.parseXml(File(container.baseDir, container.opfPath), OpfSpineHandler(container))
            } catch (e: Exception) {
              throw Exception(String.format("Failed to parse EPUB directory: %s", tempDir), e)
            }
            // The decrypted temp files are read in their original order, and the callback decides
            // for each entry whether it is written encrypted.
            val result = ZipExtractor.unzipStream(
              getSequenceInputStream(decryptedFiles)!!,
              tempDir,
              counter,
              { zipInputStream, outputStream, entryName ->
                encryptZipEntry(container, zipInputStream, outputStream, entryName)
              }
            )
            if (!result) {
              tempDir.deleteRecursively()
              decryptDir.deleteRecursively()
              return 2132017201
            }

            // The full extraction is built in tempDir and only then renamed, so extractionDir
            // exists only after a complete unzip; an existing one is what extract later treats as
            // reusable.
            if (!tempDir.renameTo(extractionDir)) {
              tempDir.deleteRecursively()
              decryptDir.deleteRecursively()
              return 2132017197
            }
            decryptDir.deleteRecursively()
          } catch (e: java.lang.Exception) {
            tempDir.deleteRecursively()
            decryptDir.deleteRecursively()
            return 2132017197
          }
        } else {
          decryptDir.deleteRecursively()
          return 2132017197
        }
      } else {
        // For "free" and "stream" books the epub file is unzipped as it is, and progress is
        // measured against its byte length.
        val totalSize = file.length()
        val counter = DownloadCounter(totalSize, progressListener, baseProgress, unzipWeight, parseMetaWeight, 1)
        if (!ZipExtractor.unzipFile(file, extractionDir, false, counter)) {
          extractionDir.deleteRecursively()
          return 2132017201
        }
      }
    }
    return 0
  }

  /**
   * Returns the decrypted temp files in file order, or null if the file is missing or any step
   * fails. The blocks are decrypted in a shuffled order, each into its own temp file.
   */
  private fun decryptFile(file: File, decryptDir: File, progressListener: ProgressListener?, baseProgress: Int, weight: Int): Collection<File>? {
    val totalLength = file.length()
    if (!file.exists()) {
      return null
    }

    // The keys are inserted in ascending offset order before the shuffle, so values() comes back
    // in file order whatever order the blocks are decrypted in.
    val decryptedFiles: MutableMap<Int, File?> = LinkedHashMap()

    try {
      val key = SecretKeySpec(secretKey, "AES")
      val cipher: Cipher = Cipher.getInstance("AES/ECB/NoPadding")
      cipher.init(Cipher.DECRYPT_MODE, key)
      val randomAccessFile = RandomAccessFile(file, "r")

      // About 5% of the file, rounded up to the next multiple of 8192. For a file of 1,000,000
      // bytes: chunkSize 50000, blockSize 50000 - 848 + 8192 = 57344, giving offsets 0 to 974848,
      // which is 18 blocks.
      val chunkSize = Math.ceil((randomAccessFile.length() / 20L).toDouble()).toInt() // 5%
      val blockSize = chunkSize - chunkSize % 8192 + 8192
      val bufferSize = Math.min(blockSize, 8192)
      val buf = ByteArray(bufferSize)

      // split into blocks, which are decrypted in shuffled order
      val block: MutableList<Int> = ArrayList()
      var i = 0
      // Adds each offset while it is still at or before the end of the file, so a block always
      // starts at offset 0 even for a tiny file.
      while (randomAccessFile.length() - i * blockSize >= 0) {
        val offset = i * blockSize
        block.add(offset)
        decryptedFiles[offset] = null
        i++
      }
      var outputStream: OutputStream? = null
      var unitNumber = 0.toLong()
      var readFile = 0.toLong()
      Collections.shuffle(block)
      while (true) {
        // A unitNumber of 0 means the current block is finished: the open stream is closed and the
        // next offset from the shuffled list gets a new temp file. The loop ends when no blocks
        // remain and no block is in progress.
        if (block.size > 0 || unitNumber > 0) {
          if (unitNumber == 0L) {
            if (outputStream != null) {
              outputStream.flush()
              outputStream.close()
            }
            val tempFile = File(decryptDir.path, UUID.randomUUID().toString())
            outputStream = FileOutputStream(tempFile)
            val position = block.removeAt(0)
            decryptedFiles[position] = tempFile
            randomAccessFile.seek(position.toLong())
          }
        } else {
          break
        }
        // A read at end of file finishes the current block without moving to the next offset, so
        // the last block stops short of blockSize.
        val size = randomAccessFile.read(buf)
        if (size <= 0) {
          cipher.doFinal(buf, 0)
          outputStream!!.write(buf)
          unitNumber = 0
          continue
        }

        // With NoPadding, ECB decrypts in place into buf; any output length other than size is
        // treated as an error.
        if (cipher.update(buf, 0, size, buf, 0) != size) {
          throw java.lang.Exception("error while cipher update")
        }
        outputStream!!.write(buf, 0, size)
        readFile += size.toLong()
        unitNumber += size.toLong()
        // Progress is reported when the count of whole buffers read is a multiple of 512, which is
        // roughly every 4 MiB with 8192-byte buffers.
        if (readFile / bufferSize % 512 == 0L) {
          reportProgress(totalLength, progressListener, baseProgress, weight, readFile)
        }
        // Each block ends once blockSize bytes have been written to its temp file.
        if (unitNumber >= blockSize) {
          unitNumber = 0
        }
      }
      randomAccessFile.close()
      outputStream!!.close()
    } catch (e: Exception) {
      FileSecurity.logException(e)
      return null
    }

    @Suppress("UNCHECKED_CAST")
    return decryptedFiles.values as Collection<File>
  }

  /**
   * Sums the decrypted temp file lengths; this is the total that DownloadCounter measures the
   * unzip against.
   */
  private fun getFilesSize(files: Collection<File>): Long {
    var size: Long = 0
    for (f in files) {
      size += f.length()
    }
    return size
  }

  /**
   * Joins the files into one stream in collection order. Returns null if any file cannot be
   * opened, so the callers' non-null assertion throws.
   */
  private fun getSequenceInputStream(files: Collection<File>): SequenceInputStream? {
    val fileInputStream: MutableList<FileInputStream> = ArrayList()
    try {
      for (f in files) {
        fileInputStream.add(FileInputStream(f))
      }
      return SequenceInputStream(Collections.enumeration(fileInputStream))
    } catch (e: FileNotFoundException) {
    }
    return null
  }

  /**
   * Matches on the text after the last separator of contentsSrc; for example,
   * "OEBPS/Text/ch1.xhtml" is compared as "ch1.xhtml".
   */
  private fun getSpineByFileName(spines: List<EpubSpine>, fileName: String): EpubSpine? {
    for (spine in spines) {
      if (spine.getContentsSrc().substring(spine.getContentsSrc().lastIndexOf(File.separator) + 1) == fileName) {
        return spine
      }
    }
    return null
  }

  // Encrypts a spine entry while it is unzipped; other entries are extracted as they are.
  private fun encryptZipEntry(container: EpubContainer, inputStream: ZipArchiveInputStream?, outputStream: OutputStream?, entryName: String) {
    // Each spine is removed once it has been matched, so an entry name that repeats is encrypted
    // only the first time.
    if (container.spines.size != 0) {
      val spine = getSpineByFileName(container.spines, entryName)
      if (spine != null) {
        container.spines.remove(spine)
        val key = secretKey
        if (inputStream != null && outputStream != null) {
          try {
            val keySpec = SecretKeySpec(key, "AES")
            // Uses PKCS7 padding, unlike the NoPadding cipher used for decryption, so encrypted
            // output lengths are rounded up to the next 16-byte block.
            val cipher: Cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, keySpec)
            val cipherOutputStream: OutputStream = CipherOutputStream(outputStream, cipher)
            val buf = ByteArray(8192)
            while (true) {
              val size = inputStream.read(buf)
              if (size <= 0) {
                break
              }
              cipherOutputStream.write(buf, 0, size)
            }
            cipherOutputStream.close()
            return
          } catch (e: Exception) {
            FileSecurity.logException(e)
            throw ZipHelper.EncryptionFailedException(entryName)
          }
        }
        // A matched spine with a null stream is logged and left unwritten, without an exception.
        CursorUtil.logWarning(FileSecurity::class.java, "stream not found.")
        return
      }
    }
    // Non-spine entries, and every entry once all spines are used up, are reported to the caller
    // by this exception.
    throw ZipHelper.EncryptionUnnecessaryException(entryName)
  }

  /**
   * Unzips only the container file, then only the OPF it points to, into tempDir. Each pass needs
   * a fresh joined stream, because the earlier one has been read through. Returns true only when
   * the OPF lists at least one spine; any error is logged and turns into false.
   */
  private fun extractSpineInfo(tempDir: File, files: Collection<File>): Boolean {
    try {
      val containerFileName = EpubParser.CONTAINER_PATH
      if (!ZipExtractor.unzipStream(getSequenceInputStream(files)!!, tempDir, selectedFileName = containerFileName)) {
        return false
      }
      val container = EpubContainer(tempDir)
      try {
        EpubParser.parseContainer(container)
      } catch (e: java.lang.Exception) {
        throw java.lang.Exception("Failed to parse EPUB directory: $tempDir", e)
      }
      if (container.opfPath != null) {
        if (!ZipExtractor.unzipStream(getSequenceInputStream(files)!!, tempDir, selectedFileName = container.opfPath)) {
          return false
        }
        try {
          EpubParser.parseXml(File(container.baseDir, container.opfPath), OpfManifestHandler(container))
          EpubParser.parseXml(File(container.baseDir, container.opfPath), OpfSpineHandler(container))
        } catch (e: java.lang.Exception) {
          throw java.lang.Exception("Failed to parse EPUB : ", e)
        }
        if (!container.spines.isEmpty()) {
          return true
        }
      }
    } catch (e: java.lang.Exception) {
      CursorUtil.logError(this.javaClass, "error while unzip", e)
    }
    return false
  }

  /**
   * Changes each existing CSS file at most once. A ".ridibackup" copy of the original is written
   * first, and its presence on later loads marks the file as already handled.
   */
  private fun processCss(container: EpubContainer) {
    for (cssPath in container.cssPaths) {
      val file = File(container.contentsBaseDir, cssPath)
      if (file.exists()) {
        val type = EpubContentModifier.Type.CSS_MODIFIER
        val builder = StringBuilder()
        var reader: Reader? = null
        try {
          reader = FileReader(file)
          val bufferedReader = BufferedReader(reader)
          while (true) {
            val line = bufferedReader.readLine() ?: break
            builder.append(line)
            builder.append('\n')
          }
        } finally {
          if (reader != null) {
            try {
              reader.close()
            } catch (e: IOException) {
            }
          }
        }
        val modifier = EpubContentModifier(builder.toString(), type)
        modifier.file = file
        // The original content is kept in a backup file; an existing backup means it was already processed.
        val backupFile = File(modifier.file.path + ".ridibackup")
        // An existing backup counts as already modified, so the continue below skips the file.
        if (backupFile.exists()) {
          modifier.modified = true
        } else {
          modifier.writeTo(backupFile)
        }
        if (modifier.modified) {
          continue
        }
        modifier.modify()
        if (modifier.modified) {
          try {
            modifier.writeTo(file)
          } catch (e: IOException) {
            // If writing the changed CSS fails, the backup is deleted, so the next load treats the
            // file as untouched and tries again.
            File(modifier.file.path + ".ridibackup").delete()
            throw e
          }
        }
      }
    }
  }

  fun isGilbut(): Boolean {
    return gilbut
  }

  fun getBookId(): String? {
    return bookId
  }

  fun getSecretKey(): ByteArray? {
    return secretKey
  }

  val numSpines: Int
    get() = spines!!.size

  fun getSpine(spineIdx: Int): EpubSpine {
    return spines!![spineIdx]
  }

  /**
   * Returns the first spine not in the blacklist, or null when there are no spines or all of them
   * are blacklisted.
   */
  val firstReadableSpine: EpubSpine?
    get() {
      for (spine in spines) {
        if (!isBlacklistedSpine(spine)) {
          return spine
        }
      }
      return null
    }

  /**
   * Compares baseUrl plus the file name of contentsSrc with the normalized form of path, so
   * directories inside contentsSrc are not part of the match.
   */
  fun getSpineFromFilePath(path: String): EpubSpine? {
    val iter: Iterator<EpubSpine?> = spines!!.iterator()
    while (iter.hasNext()) {
      val spine = iter.next()
      val srcPath = spine!!.getBaseUrl() + spine.getContentsSrc()
        .substring(spine.getContentsSrc().lastIndexOf("/") + 1)
      if (srcPath == File(path).path) {
        return spine
      }
    }
    return null
  }

  fun isFontFileEmbedded(): Boolean {
    return fontFileEmbedded
  }

  /**
   * A read-only view of a list that setupFields has already cleared of blacklisted spines' nav
   * points.
   */
  fun getNavPoints(): List<EpubNavPoint>? {
    return Collections.unmodifiableList(navPoints!!)
  }

  private fun setupFields(c: EpubContainer) {
    this.spines = c.spines
    this.navPoints = c.navPoints
    this.fontFileEmbedded = c.hasFontFile
    // True only when the publisher is non-empty and contains the fixed text.
    this.gilbut = !TextUtils.isEmpty(c.publisher) && c.publisher.contains("길벗")
    blacklistedSpines = ArrayList()
    if (blacklistsContainable) {
      for (spine in spines) {
        val id = spine.getId()
        val contentLength = spine.getHtml(getSecretKey()).length
        val isLastSpine = numSpines - 1 == spine.getIndex()
        // Drops the last six characters of bookId; for example, "123456789012" becomes "123456".
        // This key is used both for the cache and, as an Int, for the YAML lookup.
        val targetBookId = bookId!!.substring(0, bookId!!.length - 6)

        // Blacklists are cached per book ID prefix.
        var blacklists = SpineBlacklists.cache[targetBookId] as List<Map<String, Any?>?>?
        if (blacklists == null) {
          // On a cache miss the YAML file is read again for each spine until an entry is found and
          // cached.
          val blacklistsFile = File(Files.getDataDir(), "spine_blacklists")
          var blacklistObject: Map<Any?, Any?>? = null
          if (blacklistsFile.exists()) {
            val yaml = Yaml()
            val reader = FileReader(blacklistsFile)
            blacklistObject = yaml.load<Any?>(reader) as? Map<Any?, Any?>
          }

          if (blacklistObject == null) {
            // A missing or non-map YAML file skips only this spine; the loop then goes on to the
            // next one.
            continue
          }

          // Uses the book's own entry, otherwise the "undefined" entry.
          blacklists = (blacklistObject[targetBookId.toInt()] ?: blacklistObject["undefined"]) as? List<Map<String, Any?>?>

          if (blacklists == null) {
            continue
          }

          SpineBlacklists.cache[targetBookId] = blacklists
          // The "meta" map's max_length replaces the shared default length whenever a list is
          // loaded from the file.
          val meta = blacklistObject["meta"] as Map<String, Int>
          SpineBlacklists.defaultMaxLength = meta["max_length"] ?: SpineBlacklists.defaultMaxLength
        }
        // Gathers, in order, the "::LAST" entry for the last spine, every regex entry whose
        // pattern is found in the spine ID, and the entry whose ID equals the spine ID exactly.
        val effectiveBlacklets: MutableList<Map<String, Any?>?> = ArrayList()

        // Entry for the last spine
        if (isLastSpine) {
          val lastBlacklist = blacklists
            .firstOrNull { blacklist: Map<String, Any?>? -> blacklist!!["id"] == "::LAST" }
          lastBlacklist?.let { effectiveBlacklets.add(it) }
        }

        // Entries whose ID is a regex matching the spine ID
        blacklists
          .filter { blacklist: Map<String, Any?>? -> blacklist!!["regex"] as? Boolean == true }
          .map { it!!["id"] as String? }
          .map { regex -> regex!!.toRegex() }
          .filter { regex -> regex.containsMatchIn(spine.getId()) }
          .map { it.pattern }
          .let { regexIDs ->
            blacklists
              .filter { blacklist -> regexIDs.contains(blacklist!!["id"]) }
              .let { effectiveBlacklets.addAll(it) }
          }

        // Entry with the exact spine ID
        blacklists.firstOrNull { blacklist: Map<String, Any?>? ->
          blacklist!!["id"] == id
        }
          ?.let { effectiveBlacklets.add(it) }
        for (blacklist: Map<String, Any?>? in effectiveBlacklets) {
          // An entry without its own max_length uses the shared default.
          val maxLength = blacklist!!["max_length"] as? Int ?: SpineBlacklists.defaultMaxLength
          val forceBlacklist = blacklist["force"] as? Boolean == true
          // A spine is blacklisted when its HTML is shorter than maxLength or the entry has force
          // set; one hit is enough, hence the break.
          if (contentLength >= maxLength && !forceBlacklist) {
            continue
          }
          blacklistedSpines.add(spine)
          // Removes the blacklisted spine's entries from the navigation list as well.
          navPoints!!.removeAll(spine.getNavPoints())
          break
        }
      }
    }
  }

  companion object {
    private const val serialVersionUID = -2416595624499596477L

    private fun reportProgress(total: Long, progressListener: ProgressListener?, triggerWeight: Int, availableWeight: Int, stacked: Long) {
      // Maps stacked bytes onto the given range; for example, a base of 2000, a weight of 4000 and
      // half the total read gives 4000.
      val progress = triggerWeight + (stacked.toDouble() / total * availableWeight).toInt()
      ((progressListener as LoaderProgressListener).task as ReaderLoadTask).publishProgress(progress)
    }

    /**
     * Deletes the extraction directories of downloaded epub books. This is done only while the
     * source epub file still exists, so extract can rebuild each directory on the next load.
     */
    @JvmStatic
    fun removeAllExtractedData() {
      val repository = LibraryRepositoryFactory.open()
      for (book in repository.allBooks) {
        if (book!!.format == "epub" && book.isDownloaded) {
          val extractedDir = book.epubExtractionDir
          val encryptedFile = book.epubFile
          if (!encryptedFile.exists()) {
            continue
          }
          if (extractedDir.exists()) {
            FileClearWorkManager.deleteFile(extractedDir)
          }
        }
      }
      repository.close()
    }
  }
}
