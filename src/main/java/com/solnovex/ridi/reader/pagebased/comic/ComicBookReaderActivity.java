/*
 * Runs the comic book reader on PagedReaderActivity, using ComicPageContent to convert between
 * view page indices and the content indices that hrefs and bookmarks use. The page content
 * survives configuration changes through onRetainNonConfigurationInstance and is released only
 * when the activity is destroyed for good. Bookmarks go through an AnnotationManager that exists
 * only after initAnnotations; before that every bookmark check reports false and toggles do
 * nothing. In double-page layout the left and right pages each get a bookmark indicator, while the
 * current-page bookmark state follows the right page. This is refreshed on page changes and on
 * bookmark and annotation events.
 */
package com.solnovex.ridi.reader.pagebased.comic;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnovex.ridi.R;
import com.solnovex.ridi.reader.AnnotationChangedEvent;
import com.solnovex.ridi.reader.BookmarkChangedEvent;
import com.solnovex.ridi.reader.BookmarkEvent;
import com.solnovex.ridi.reader.PageCallback;
import com.solnovex.ridi.reader.PageChangedEvent;
import com.solnovex.ridi.reader.annotations.AnnotationController;
import com.solnovex.ridi.reader.annotations.models.Annotation;
import com.solnovex.ridi.reader.pagebased.PagedReaderActivity;
import com.solnovex.ridi.reader.pagecontent.PageContent;
import com.solnovex.ridi.reader.view.ReaderLayout.Bookmark;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComicBookReaderActivity extends PagedReaderActivity {
	private ComicPageContent pageContent;
	private AnnotationManager annotationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setMessageHandler(ComicMessageHandler.create(this));
		// Non-null only when a previous instance handed over its content on a configuration
		// change; then setPageContent is skipped and onAnnotationLoaded is called directly.
		pageContent = (ComicPageContent) getLastNonConfigurationInstance();
		if (pageContent == null) {
			pageContent = new ComicPageContent();
			setPageContent(pageContent);
		} else {
			onAnnotationLoaded();
		}
	}

	// 주석 관리자를 만들고 북마크 표시를 갱신
	final void initAnnotations() {
		// Once the manager exists, isBookmarked can return true, so updateBookmarks is rerun here
		// to show stored bookmarks.
		this.annotationManager = new AnnotationManager(getBook());
		updateBookmarks();
		onAnnotationManagerReady();
	}

	@Override
	protected void onDestroy() {
		// pageContent can be null when onCreate returned early on finishing. On a configuration
		// change it is handed to the next instance (onRetainNonConfigurationInstance), so it stays.
		if (pageContent != null && !isChangingConfigurations()) {
			pageContent.release();
		}
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return pageContent;
	}

	@Override
	protected void onContentLoaded() {
		super.onContentLoaded();

		getReaderController().onContentReady();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.comicbook_reader_layout;
	}

	@Override
	protected PageContent getPageContent() {
		return pageContent;
	}

	@Override
	protected Bundle getRestoreBundle() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected Bundle getSaveBundle() {
		Bundle saveBundle = new Bundle();
		saveBundle.putInt("current_page", getCurrentPageIndex());
		return saveBundle;
	}

	@Override
	public int parsePageIndex(String href) {
		// href holds a content index as decimal text; null or empty maps to page 0, "5" becomes
		// pageContent.getPageIndex(5), and non-numeric text throws NumberFormatException.
		return TextUtils.isEmpty(href) ? 0 : pageContent.getPageIndex(Integer.parseInt(href));
	}

	@Override
	public void loadPageIndex(String href, PageCallback pageCallback) {
		pageCallback.onPageIndex(parsePageIndex(href));
	}

	@Override
	public String getCurrentPageKey() {
		int contentIndex = toContentIndex(getCurrentPageIndex());
		// A negative content index yields null instead of a key.
		return contentIndex >= 0 ? String.valueOf(contentIndex) : null;
	}

	private int toContentIndex(int pageIndex) {
		return pageContent.getContentIndex(pageIndex);
	}

	@Override
	public boolean isPageSupported(int pageIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onPageChanged() {
		super.onPageChanged();
		updateBookmarks();
	}

	private int getLeftPageIndex() {
		// Returns -1 in single-page layout, which isValidPage rejects, so no left bookmark is
		// looked up.
		return isDoublePageLayout() ? getPageSpread().getLeftPage(getPageView().getCurrentIndex()) : -1;
	}

	private int getRightPageIndex() {
		int pageIndex = getPageView().getCurrentIndex();
		// In single-page layout the current page stands in for the right page, so
		// toggleBookmarkAtCurrentPage and the current-page bookmark state target it.
		return isDoublePageLayout() ? getPageSpread().getRightPage(pageIndex) : pageIndex;
	}

	private void updateBookmarks() {
		if (isLeftPageVisible()) {
			int leftPageIndex = getLeftPageIndex();
			showBookmark(Bookmark.LEFT, leftPageIndex);
		}

		int rightPageIndex = getRightPageIndex();
		showBookmark(Bookmark.RIGHT, rightPageIndex);
		// The current-page bookmark state is taken from the right page only, even when a left page
		// is visible.
		setCurrentPageBookmarked(isBookmarked(rightPageIndex));
	}

	@Override
	public void showRtlNotice() {
		if (getPageView().isRightToLeft()) {
			Toast.makeText(this, "이 책은 반대 방향(←)으로 보는 책입니다", Toast.LENGTH_LONG).show();
		}
	}

	private Annotation findAnnotation(int pageIndex) {
		// Bookmarks are keyed by the content index as a decimal string, the same form
		// getCurrentPageKey returns and parsePageIndex reads.
		return annotationManager.findBookmark(Integer.toString(toContentIndex(pageIndex)));
	}

	/**
	 * annotation manager가 생겼고 북마크가 있는 페이지면 true.
	 */
	protected final boolean isBookmarked(int pageIndex) {
		return annotationManager != null && isValidPage(pageIndex) && findAnnotation(pageIndex) != null;
	}

	@Override
	public final void toggleBookmarkAtCurrentPage() {
		toggleBookmark(getRightPageIndex());
	}

	protected final void toggleBookmark(int pageIndex) {
		// As in isBookmarked, nothing is toggled before initAnnotations has created the manager.
		if (annotationManager != null && isValidPage(pageIndex)) {
			Annotation annotation = findAnnotation(pageIndex);
			if (annotation != null) {
				annotationManager.removeBookmark(annotation);
			} else {
				annotationManager.addBookmark(Integer.toString(toContentIndex(pageIndex)), null);
			}
		}
	}

	@Override
	public AnnotationController getAnnotationManager() {
		return annotationManager;
	}

	private void showBookmark(Bookmark which, int pageIndex) {
		getReaderLayout().setBookmarkShown(which, isBookmarked(pageIndex));
	}

	private boolean isValidPage(int pageIndex) {
		// Uses super.getPageCount(); with 10 pages, 0 to 9 pass while -1 or 10 fail.
		return pageIndex >= 0 && pageIndex < super.getPageCount();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BookmarkChangedEvent event) {
		// The content index is turned into a string and back through parsePageIndex; content 7,
		// for example, becomes pageContent.getPageIndex(7).
		int pageIndex = parsePageIndex(Integer.toString((Integer) event.getContentIndex()));
		// In single-page layout the left index is -1, so only the right-page branch can match;
		// changes on pages not on screen are ignored.
		if (pageIndex == getLeftPageIndex()) {
			updateBookmarkState(event.isBookmarked(), Bookmark.LEFT);
		} else if (pageIndex == getRightPageIndex()) {
			notifyBookmarkChanged(event.isBookmarked());
			setCurrentPageBookmarked(event.isBookmarked());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void onEvent(BookmarkEvent event) {
		// Left-page taps toggle the left page here; every other bookmark event goes to the base
		// class handler.
		if (event.getBookmark() == Bookmark.LEFT) {
			toggleBookmark(getLeftPageIndex());
		} else {
			super.onEvent(event);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AnnotationChangedEvent event) {
		updateBookmarks();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PageChangedEvent event) {
		hideMenus();
		int pageIndex = ((Integer) event.getContentIndex()).intValue();
		// The event carries a content index, which must be mapped to a page index before moving;
		// menus are hidden first.
		moveToPage(pageContent.getPageIndex(pageIndex));
	}
}
