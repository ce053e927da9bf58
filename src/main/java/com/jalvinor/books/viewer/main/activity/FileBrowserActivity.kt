/*
 * Lets the user browse device storage and either pick several files to add or pick one font file,
 * returning the chosen paths to the caller as the activity result. onCreate reads the browsing
 * type, then setupBrowser runs once read-storage permission is held, either at once or from the
 * permission callback. listDirectory and showRootList both refill the shared adapter and reset
 * currentPath, which onItemClick and the add button then use to build full paths. selectedCount
 * counts checked items in the current listing and drives updateSelectionInfo.
 */
package com.jalvinor.books.viewer.main.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.setActionBarTitleOnly
import com.jalvinor.books.viewer.main.ThemeStyles
import android.widget.AdapterView
import android.widget.CheckBox
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.reader.ToastHelper
import com.jalvinor.books.viewer.reader.bindView
import app.main.FileItem
import app.main.FileNameFilter
import java.io.File
import util.PermissionHelper

class FileBrowserActivity : BaseActivity() {

    enum class BrowsingType {
        LOCAL_FILE,
        SINGLE_CUSTOM_FONT,
    }

    lateinit var browsingType: BrowsingType

    companion object {
        val INTERNAL_STORAGE_PATH: String = Environment.getExternalStorageDirectory().path

        const val BROWSING_TYPE_KEY = "type"
        const val INITIAL_PATH_KEY = "initial_path"

        private const val REQUEST_EXTERNAL_STRORAGE = 0
    }

    var currentPath: String? = null

    var selectedCount: Int = 0

    val adapter: FileBrowserAdapter by lazy { FileBrowserAdapter(this) }

    private val listView: ListView by bindView(R.id.list)

    private val pathView: TextView by bindView(R.id.path)

    private val infoView: TextView by bindView(R.id.info)

    val addButton: TextView by bindView(R.id.btn_add)

    val rootPaths = ArrayList<String>()

    private val fileFilter = FileNameFilter(this)

    /**
     * Sets the selection message for the current browsing type and enables the add button only
     * while at least one item is checked.
     */
    internal fun updateSelectionInfo() {
        val type = when (browsingType) {
            BrowsingType.LOCAL_FILE -> "파일이"
            BrowsingType.SINGLE_CUSTOM_FONT -> "글꼴이"
        }

        if (selectedCount > 0) {
            infoView.text = "${selectedCount}개의 $type 선택되었습니다."
            addButton.isEnabled = true
        } else {
            infoView.text = "선택된 $type 없습니다."
            addButton.isEnabled = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(ThemeStyles.getThemeStyleRes(this))
        setContentView(R.layout.activity_filebrowser)

        // The browsing type arrives as an enum ordinal; a missing extra gives -1, and any index
        // outside the entries finishes the activity before browsingType is set.
        val browsingTypeOrdinal = intent.getIntExtra(BROWSING_TYPE_KEY, -1)
        if (browsingTypeOrdinal < 0 || browsingTypeOrdinal >= BrowsingType.entries.size) {
            finish()
            return
        }

        browsingType = BrowsingType.entries[browsingTypeOrdinal]

        val title = when (browsingType) {
            BrowsingType.LOCAL_FILE -> "사용자 파일"
            BrowsingType.SINGLE_CUSTOM_FONT -> "사용자 글꼴"
        }
        setActionBarTitleOnly(title)

        // setupBrowser waits for the permission; if a request is needed,
        // onRequestPermissionsResult calls it later.
        if (!PermissionHelper.hasPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                REQUEST_EXTERNAL_STRORAGE
            )
        } else {
            setupBrowser()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_EXTERNAL_STRORAGE -> {
                // Any denied entry closes the activity. An empty result array skips the loop and
                // still reaches setupBrowser.
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "권한 허용이 필요합니다.", Toast.LENGTH_SHORT).show()
                        finish()
                        return
                    }
                }
                setupBrowser()
            }
            else -> {
            }
        }
    }

    fun setupBrowser() {
        // Internal storage goes to index 0, ahead of the SD card roots, so it is listed first in
        // the storage list.
        rootPaths.addAll(ViewerUtils.getExternalSdCardPaths(true))
        rootPaths.add(0, INTERNAL_STORAGE_PATH)

        if (browsingType == BrowsingType.LOCAL_FILE) {
            addButton.text = "추가"
            addButton.setOnClickListener {
                val selectedFileItems = adapter.getSelectedItems()
                // Paths are rebuilt from currentPath and each item's name, so they refer to the
                // folder now on screen.
                val selectedFiles = selectedFileItems.map { File(currentPath + "/" + it.name) }
                val result = Intent().apply {
                    putExtra("file_path_list", selectedFiles.map { it.path }.toTypedArray())
                }
                setResult(RESULT_OK, result)
                finish()
            }
        }

        listView.adapter = adapter
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, view, position, _ -> onItemClick(view, position) }

        if (rootPaths.isNotEmpty()) {
            val initialPath = intent.getStringExtra(INITIAL_PATH_KEY)
            // A requested start folder that is missing is created; if it neither exists nor can be
            // made, the start falls back to the storage list, or to the only root.
            if (initialPath != null && (File(initialPath).exists() || File(initialPath).mkdirs())) {
                listDirectory(initialPath)
            } else if (rootPaths.size > 1) {
                showRootList()
            } else {
                listDirectory(rootPaths.first())
            }
        }
    }

    /**
     * The parent entry is recognised by identity (===), so a real folder with the same label is
     * not taken for it.
     */
    val parentFolderItem = FileItem("[상위 폴더]", true, false, 0)

    /** How many files may be checked at once; no limit is set. */
    val maxSelectionCount: Lazy<Int> = lazy { Int.MAX_VALUE }

    /**
     * A folder opens (the parent entry goes up, or back to the storage list from a storage root);
     * a file is checked or unchecked for adding, or, when a font is picked, registered after a
     * confirmation and handed back as "path".
     */
    private fun onItemClick(itemView: View, position: Int) {
        val item = adapter.getItem(position) ?: return
        val path = currentPath
        if (item.isDirectory) {
            when {
                item === parentFolderItem ->
                    if (path == null || rootPaths.contains(path)) showRootList() else listDirectory(path.substring(0, path.lastIndexOf('/')))
                // Storage items are built in rootPaths order, so the clicked position indexes the
                // matching root.
                item.isStorage -> listDirectory(rootPaths[position])
                // Only folder names made entirely of printable ASCII characters (space through
                // tilde) can be opened.
                !Regex("[\\x20-\\x7E]+").matches(item.name) ->
                    Toast.makeText(this, "영문, 숫자 및 특수문자로 이루어진 경로만 가능합니다.", Toast.LENGTH_SHORT).show()
                else -> listDirectory("$path/${item.name}")
            }
        } else if (browsingType == BrowsingType.LOCAL_FILE) {
            val checkBox = itemView.findViewById<CheckBox>(R.id.file_item_selected)
            // An item can always be unchecked, but it is checked only while the count is below
            // maxSelectionCount.
            if (checkBox.isShown && (item.isChecked || selectedCount < maxSelectionCount.value)) {
                item.isChecked = !item.isChecked
                selectedCount += if (item.isChecked) 1 else -1
                updateSelectionInfo()
                adapter.notifyDataSetChanged()
            }
        } else {
            RidiDialog(this).apply {
                setTitle("알림")
                setMessage("${item.name} 파일을 사용자 글꼴로 등록하시겠습니까?")
                addButton("취소", ButtonStyle.NORMAL)
                addButton("등록", ButtonStyle.SUGGESTION) {
                    setResult(RESULT_OK, Intent().putExtra("path", "$path/${item.name}"))
                    finish()
                }
            }.show()
        }
    }

    fun listDirectory(path: String) {
        // For file browsing, each new listing resets selectedCount to 0, since the new FileItems
        // all start unchecked.
        addButton.visibility = when (browsingType) {
            BrowsingType.LOCAL_FILE -> {
                infoView.visibility = View.VISIBLE
                selectedCount = 0
                updateSelectionInfo()
                View.VISIBLE
            }
            BrowsingType.SINGLE_CUSTOM_FONT -> View.INVISIBLE
        }

        currentPath = path
        pathView.text = currentPath

        // The parent entry is left out only at a root when there is a single root, because then
        // there is no storage list to go back to.
        val parentItems = if (rootPaths.contains(path) && rootPaths.size <= 1) {
            emptyList()
        } else {
            listOf(parentFolderItem)
        }
        // listFiles returns null for an unreadable or missing folder, which leaves just the parent
        // entry. LOST.DIR is hidden only directly under a storage root.
        val dirItems = File(path).listFiles(fileFilter)
            ?.filter { !(it.isDirectory && it.name == "LOST.DIR" && rootPaths.contains(path)) }
            ?.map { FileItem(it.name, it.isDirectory, false, it.length()) }
        val documentItems = parentItems + (dirItems ?: emptyList())
        // An empty non-root listing keeps the old list on screen and shows only a toast.
        if (documentItems.isEmpty() && !rootPaths.contains(path)) {
            ToastHelper.show(Toast.makeText(this, "이동할 수 없는 경로입니다.", Toast.LENGTH_SHORT))
            return
        }

        adapter.clear()
        adapter.addAll(documentItems)
        // Parent folder entry first, then folders before files, each group by name
        val compareByName = { lhs: FileItem, rhs: FileItem -> lhs.name.compareTo(rhs.name, ignoreCase = true) }
        val compareItems = { lhs: FileItem, rhs: FileItem ->
            when {
                // The parent entry sorts first whichever side it is on, e.g. [b.txt, docs, parent]
                // sorts to [parent, docs, b.txt].
                lhs === parentFolderItem -> -1
                rhs === parentFolderItem -> 1
                lhs.isDirectory != rhs.isDirectory -> if (lhs.isDirectory) -1 else 1
                else -> compareByName(lhs, rhs)
            }
        }
        adapter.sort(compareItems)
        // Scrolls back to the top of the new listing.
        listView.setSelection(0)
    }

    /**
     * Clears currentPath to null, which tells onItemClick that a click on an item opens a storage
     * root.
     */
    fun showRootList() {
        addButton.visibility = View.INVISIBLE
        infoView.visibility = View.GONE
        currentPath = null
        pathView.text = "저장소를 선택해주세요."
        var externalSdCardIndex = 1
        val rootItems = rootPaths.map {
            val file = File(it)
            FileItem(when {
                // A root counts as internal if it starts with the internal storage path; every
                // other root is labelled as an SD card.
                it.startsWith(INTERNAL_STORAGE_PATH) -> "내부 저장소"
                else -> if (rootPaths.size > 2) "외장 SD 카드 ${externalSdCardIndex++}" else "외장 SD 카드"
            }, file.isDirectory, true, file.length())
        }
        // With no roots the toast appears and the adapter keeps whatever it held before.
        if (rootItems.isEmpty()) {
            ToastHelper.show(Toast.makeText(this, "사용할 수 있는 저장소가 없습니다.", Toast.LENGTH_SHORT))
            return
        }

        adapter.clear()
        adapter.addAll(rootItems)
    }
}
