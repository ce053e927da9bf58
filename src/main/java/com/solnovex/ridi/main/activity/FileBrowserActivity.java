/*
 * Lets the user pick files or a folder from device storage in one of four modes, chosen by the
 * enum ordinal in the "type" extra: importing books, picking one or several font files, or
 * choosing a download folder. Storage roots come from StorageHelper, and every mode except the
 * folder picker adds the external storage path first. With several roots, a root list is shown
 * before any directory. Each directory load rebuilds the adapter's FileEntry rows from a filtered
 * listing and sorts them, and checked file rows are counted in selectedCount. Results leave by
 * finishing the activity and posting an event on EventBus, except in the folder picker, which
 * hands the current path to RidibooksApp.
 */
package com.solnovex.ridi.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.EventBus;
import com.solnovex.ridi.common.util.FileNameComparator;
import com.solnovex.ridi.common.util.StorageHelper;
import com.solnovex.ridi.common.util.ToastHelper;
import com.solnovex.ridi.common.helper.ActionBarHelper;
import com.solnovex.ridi.main.DownloadFontsEvent;
import com.solnovex.ridi.main.LocalFilesEvent;
import com.solnovex.ridi.main.OpenFileEvent;
import com.solnovex.ridi.main.ThemeHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FileBrowserActivity extends ListActivity {

	private static final Comparator<String> nameComparator = new FileNameComparator();

	/**
	 * Shared marker row for going up, compared by identity in onListItemClick and compareEntries.
	 */
	static final FileEntry PARENT_ENTRY = new FileEntry("[상위 폴더]", true, false, 0L);

	/**
	 * Keeps files whose lowercased name ends with one of the current mode's extensions, so
	 * "Book.EPUB" passes in LOCAL_FILE mode. Keeps directories except the Android folder at the
	 * top of external storage and a path equal to RidibooksApp.getDeviceIdKeyName(). It reads
	 * browsingType, so it runs only after onCreate has set it.
	 */
	private FileFilter fileFilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			if (!file.isDirectory()) {
				for (String suffix : browsingType.getSupportedExtensions()) {
					if (file.getName().toLowerCase(Locale.getDefault()).endsWith(suffix)) {
						return true;
					}
				}
			} else {
				if (new File(getExternalStoragePath(), "Android").equals(file)) {
					return false;
				}
				if (file.getPath().equals(RidibooksApp.getDeviceIdKeyName())) {
					return false;
				}
				return true;
			}
			return false;
		}
	};

	private String currentPath;
	private ArrayAdapter<FileEntry> adapter;
	private List<String> rootPaths;

	private TextView currentPathView;
	private TextView importButton;
	private TextView descriptionView;

	BrowsingType browsingType;
	/**
	 * selectedCount counts checked file rows in the current directory only; selectionLimit
	 * defaults to Integer.MAX_VALUE when the extra is absent.
	 */
	int selectedCount;
	int selectionLimit;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(ThemeHelper.getThemeResId(this));

		setContentView(R.layout.activity_file_browser);

		Intent intent = getIntent();
		// An absent or out-of-range ordinal is reported to Crashlytics, and the activity closes
		// before any view is set up.
		int ordinal = intent.getIntExtra("type", -1);
		if (ordinal >= 0 && ordinal < BrowsingType.values().length) {
			browsingType = BrowsingType.values()[ordinal];
		} else {
			Crashlytics.logException(new IllegalArgumentException("browsing type is out of range : " + ordinal));
			finish();
			return;
		}

		selectionLimit = intent.getIntExtra("multi_file_selection_limit", Integer.MAX_VALUE);

		ActionBarHelper.setTitle(this, browsingType.getActionBarTitle());
		// From Android 6.0 reading storage needs a runtime grant, so when it is missing, setup
		// waits for onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
		} else {
			setupBrowser();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any refused permission closes the browser; otherwise setup runs as it would have in
		// onCreate.
		for (int grantResult : grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "권한 허용이 필요합니다", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}

		setupBrowser();
	}

	private void setupBrowser() {
		List<String> storagePaths = getStoragePaths();
		if (!storagePaths.isEmpty()) {
			rootPaths = storagePaths;
		} else {
			rootPaths = new ArrayList<>();
		}
		currentPathView = (TextView) findViewById(R.id.current_path);
		importButton = (TextView) findViewById(R.id.import_button);
		descriptionView = (TextView) findViewById(R.id.description);

		// The folder picker keeps only StorageHelper's roots, while the other modes put the
		// external storage path at index 0 so it is listed first.
		if (browsingType == BrowsingType.DOWNLOAD_PATH) {
			importButton.setText("선택");
			importButton.setOnClickListener(this::onDownloadConfirmClick);
		} else {
			rootPaths.add(0, getExternalStoragePath());

			if (browsingType == BrowsingType.LOCAL_FILE || browsingType == BrowsingType.MULTI_CUSTOM_FONT) {
				importButton.setText("추가");
				importButton.setOnClickListener(this::onImportClick);
			}
		}

		adapter = new FileEntryAdapter(this, this, 0, new ArrayList<FileEntry>());
		setListAdapter(adapter);

		if (rootPaths.size() > 0) {
			String initialPath = getIntent().getStringExtra("initial_path");
			// An initial path that exists or can be created opens directly, skipping the root
			// list.
			if (initialPath != null) {
				File dirFile = new File(initialPath);
				if (dirFile.exists() || dirFile.mkdirs()) {
					loadDirectory(initialPath);
					return;
				}
			}

			if (hasMultipleRoots()) {
				showRoots();
			} else {
				loadDirectory(rootPaths.get(0));
			}
		}
	}

	private void onDownloadConfirmClick(View view) {
		// 다운로드 경로 선택
		if (currentPath != null) {
			RidibooksApp.setDeviceIdValue(currentPath);
			finish();
		} else {
			ToastHelper.show(this, "사용할 수 없는 경로입니다", Toast.LENGTH_SHORT);
		}
	}

	private void onImportClick(View view) {
		if (selectedCount == 0) {
			ToastHelper.show(this, "선택한 파일이 없습니다", Toast.LENGTH_SHORT);
		} else {
			if (browsingType == BrowsingType.LOCAL_FILE) {
				submitLocalFiles();
			} else {
				submitFonts();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		FileEntry clickedEntry = adapter.getItem(position);
		if (clickedEntry.directory) {
			// At a root, going up returns to the root list; elsewhere the last segment is cut, so
			// /storage/emulated/0/Books becomes /storage/emulated/0.
			if (clickedEntry == PARENT_ENTRY) {
				if (rootPaths.contains(currentPath)) {
					showRoots();
				} else {
					int trimLength = currentPath.lastIndexOf('/');
					loadDirectory(currentPath.substring(0, trimLength));
				}
			} else {
				if (clickedEntry.root) {
					// Root rows are added unsorted in rootPaths order, so the row position indexes
					// rootPaths directly.
					loadDirectory(rootPaths.get(position));
				} else {
					// Download folder names may only contain printable ASCII, space through tilde;
					// a name with any other character is refused.
					if (browsingType == BrowsingType.DOWNLOAD_PATH && !clickedEntry.name.matches("[\\x20-\\x7E]+")) {
						Toast.makeText(this, "영문, 숫자 및 특수문자로 이루어진 경로만 가능합니다", Toast.LENGTH_SHORT).show();
					} else {
						loadDirectory(currentPath + "/" + clickedEntry.name);
					}
				}
			}
		} else {
			if (browsingType == BrowsingType.LOCAL_FILE || browsingType == BrowsingType.MULTI_CUSTOM_FONT) {
				View checkButton = v.findViewById(R.id.check_button);
				// Unchecking is always allowed, but checking is allowed only below the limit: with
				// a limit of 3 and 3 checked, a fourth tap does nothing until one is unchecked.
				if (checkButton.isShown() && (clickedEntry.checked || selectedCount < selectionLimit)) {
					clickedEntry.checked = !clickedEntry.checked;
					if (clickedEntry.checked) {
						selectedCount++;
					} else {
						selectedCount--;
					}
					updateSelectionText();
					adapter.notifyDataSetChanged();
				}
			} else if (browsingType == BrowsingType.SINGLE_CUSTOM_FONT) {
				new AlertDialog.Builder(this)
						.setTitle("알림")
						.setMessage(clickedEntry.name + " 파일을 사용자 글꼴로 등록하시겠습니까?")
						.setCancelable(true)
						.setPositiveButton("예", (dialog, which) -> onFontConfirmed(clickedEntry, dialog, which))
						.setNegativeButton("아니오", null)
						.show();
			}
		}
		super.onListItemClick(l, v, position, id);
	}

	final void onFontConfirmed(FileEntry clickedEntry, DialogInterface dialogInterface, int i) {
		openFile(clickedEntry);
	}

	private void loadDirectory(String path) {
		if (browsingType == BrowsingType.SINGLE_CUSTOM_FONT) {
			importButton.setVisibility(View.INVISIBLE);
		} else {
			importButton.setVisibility(View.VISIBLE);
			if (browsingType == BrowsingType.LOCAL_FILE || browsingType == BrowsingType.MULTI_CUSTOM_FONT) {
				descriptionView.setVisibility(View.VISIBLE);
				// Checked flags live on the freshly built rows, so the count restarts at zero in
				// each directory.
				selectedCount = 0;
				updateSelectionText();
			}
		}

		currentPath = path;
		currentPathView.setText(currentPath);

		List<FileEntry> entries = listEntries(path);
		if (entries.isEmpty() && !rootPaths.contains(path)) {
			ToastHelper.show(this, "이동할 수 없는 경로입니다", Toast.LENGTH_SHORT);
			return;
		}
		adapter.clear();
		for (FileEntry entry : entries) {
			adapter.add(entry);
		}

		// Directories come before files, each group in FileNameComparator order.
		adapter.sort(FileBrowserActivity::compareEntries);
		ListView listView = getListView();
		// 스크롤 최상단으로
		listView.setSelection(0);
	}

	static int compareEntries(FileEntry lhs, FileEntry rhs) {
		// A parent row on the right makes the left row compare greater, moving the parent row
		// toward the top.
		if (rhs == PARENT_ENTRY) {
			return 1;
		} else {
			if (lhs.directory == rhs.directory) {
				return nameComparator.compare(lhs.name, rhs.name);
			} else {
				return rhs.directory ? 1 : -1;
			}
		}
	}

	private void showRoots() {
		importButton.setVisibility(View.INVISIBLE);
		descriptionView.setVisibility(View.GONE);
		List<FileEntry> entries = buildRootEntries();
		if (entries.isEmpty()) {
			ToastHelper.show(this, "사용할 수 있는 저장소가 없습니다", Toast.LENGTH_SHORT);
		} else {
			adapter.clear();
			for (FileEntry entry : entries) {
				adapter.add(entry);
			}
		}
	}

	private List<FileEntry> listEntries(String path) {
		List<FileEntry> entries = new ArrayList<>();
		// The parent row is added everywhere except the top of a single root, where there is
		// nothing above.
		if (!rootPaths.contains(path) || hasMultipleRoots()) {
			entries.add(PARENT_ENTRY);
		}
		File currentDir = new File(path);
		// listFiles returns null when the path is not a readable directory, leaving only the
		// parent row.
		File[] children = currentDir.listFiles(fileFilter);
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory() && child.getName().equals("LOST.DIR") && rootPaths.contains(path)) {
					// 저장소 최상위의 LOST.DIR 폴더는 제외
					continue;
				}
				entries.add(new FileEntry(child.getName(), child.isDirectory(), false, child.length()));
			}
		}
		return entries;
	}

	private List<FileEntry> buildRootEntries() {
		// Clearing currentPath marks that no directory is open, which onDownloadConfirmClick
		// checks.
		currentPath = null;
		currentPathView.setText("저장소를 선택해주세요");
		List<FileEntry> entries = new ArrayList<FileEntry>();
		int extNo = 1;
		for (String rootPath : rootPaths) {
			File rootDir = new File(rootPath);
			String name;
			if (rootPath.equalsIgnoreCase(getExternalStoragePath())) {
				name = "내부 저장소";
			} else {
				// SD card rows are numbered from 1 only when there are more than two roots.
				name = "외장 SD 카드" + (rootPaths.size() > 2 ? (" " + (extNo++)) : "");
			}
			entries.add(new FileEntry(name, rootDir.isDirectory(), true, rootDir.length()));
		}
		return entries;
	}

	final String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	private List<String> getStoragePaths() {
		return StorageHelper.getStorageDirectories(this, true);
	}

	private boolean hasMultipleRoots() {
		return rootPaths.size() > 1;
	}

	private List<String> getCheckedPaths() {
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			FileEntry entry = adapter.getItem(i);
			if (entry.checked) {
				// Checked rows always belong to currentPath, since loading another directory
				// rebuilds the rows.
				paths.add(new File(currentPath, entry.name).getPath());
			}
		}
		return paths;
	}

	private void submitLocalFiles() {
		// finish only schedules the close, so the adapter can still be read when the checked paths
		// are collected for the event.
		finish();
		EventBus.post(new LocalFilesEvent(getCheckedPaths()));
	}

	private void openFile(FileEntry entry) {
		finish();
		String path = new File(currentPath, entry.name).getPath();
		EventBus.post(new OpenFileEvent(path));
	}

	private void submitFonts() {
		finish();
		EventBus.post(new DownloadFontsEvent(getCheckedPaths()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void updateSelectionText() {
		// The wording switches between files and fonts, and the import button is enabled only
		// while something is checked.
		String fmt = (browsingType == BrowsingType.LOCAL_FILE) ? "파일이" : "글꼴이";
		if (selectedCount > 0) {
			descriptionView.setText(selectedCount + "개의 " + fmt + " 선택되었습니다.");
			importButton.setEnabled(true);
		} else {
			descriptionView.setText("선택된 " + fmt + " 없습니다.");
			importButton.setEnabled(false);
		}
	}

	public enum BrowsingType {
		LOCAL_FILE,
		SINGLE_CUSTOM_FONT,
		MULTI_CUSTOM_FONT,
		DOWNLOAD_PATH;

		public String getActionBarTitle() {
			switch (this) {
			case LOCAL_FILE:
				return "내 파일";
			case SINGLE_CUSTOM_FONT:
			case MULTI_CUSTOM_FONT:
				return "사용자 글꼴";
			}
			// DOWNLOAD_PATH falls through to the download folder title.
			return "책 다운로드 경로";
		}

		public String[] getSupportedExtensions() {
			switch (this) {
			case LOCAL_FILE:
				return new String[] {".txt", ".epub", ".pdf"};
			case SINGLE_CUSTOM_FONT:
			case MULTI_CUSTOM_FONT:
				return new String[] {".ttf", ".otf"};
			}
			// DOWNLOAD_PATH gets no extensions, so the filter lets only directories through.
			return new String[] {};
		}
	}
}
