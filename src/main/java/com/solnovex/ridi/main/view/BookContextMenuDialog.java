/*
 * Shows the long-press menu for one book, or for its whole series when seriesMode is set.
 * onCreateView builds the menu and hides entries based on resource flags, the lock state and
 * whether the book is local, then preselects the current reading status. A tap on a menu entry
 * runs its action and then calls close(). Choosing a status writes it through BookLibrary, closes
 * the dialog and notifies the listener. The store page and title editing go through runIfUnlocked,
 * so a locked book asks for its password first; password changes are written inside library.update
 * on the library's copy of the book found with findBook.
 */
package com.solnovex.ridi.main.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.EventLogger;
import com.solnovex.ridi.common.database.models.Book;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.common.library.BookLibrary;
import com.solnovex.ridi.common.library.book.CoverCache;
import com.solnovex.ridi.main.activity.SplashActivity;

public class BookContextMenuDialog extends BaseDialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * UNAVAILABLE hides the lock entry. LOCKED shows a secured title, hides the home-shortcut
     * entry, turns the lock entry into password removal and makes the info and edit entries ask
     * for the password. UNLOCKED lets the lock entry set a new password.
     */
    public enum PassLockState {
        UNAVAILABLE, LOCKED, UNLOCKED;
    }

    /**
     * Book the menu was opened on; in series mode it supplies the series id and series title
     * instead of its own.
     */
    Book book;
    BookLibrary library;

    /**
     * Selects series id, series title and series reading status over the book's own values
     * everywhere in this dialog.
     */
    private boolean seriesMode;
    private PassLockState passLockState;

    private BookActionListener listener;

    public BookContextMenuDialog(Context context, Book book, boolean seriesMode, PassLockState passLockState, BookActionListener listener) {
        super(context);
        this.book = book;
        this.seriesMode = seriesMode;
        this.passLockState = passLockState;
        this.listener = listener;
        this.library = BookLibrary.getInstance();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_book_context_menu, null);

        TextView titleView = view.findViewById(R.id.title);
        TextView addHomeButton = view.findViewById(R.id.addhome_button);
        TextView deleteButton = view.findViewById(R.id.delete_button);
        TextView lockButton = view.findViewById(R.id.lock_button);
        TextView infoButton = view.findViewById(R.id.info_button);
        TextView changeTitleAuthorButton = view.findViewById(R.id.change_title_author_button);
        TextView pinButton = view.findViewById(R.id.pin_button);

        RadioGroup statusGroup = view.findViewById(R.id.group_status);

        Resources resources = getOwnerContext().getResources();
        if (!resources.getBoolean(R.bool.book_launcher_shortcut_usable)) {
            addHomeButton.setVisibility(View.GONE);
        }

        // Hidden when pinning is turned off by resource, or when a book that belongs to a series
        // is shown on its own; series members can then only be pinned from the series menu.
        if (!resources.getBoolean(R.bool.book_pin_usable) || (book.isInSeries() && !seriesMode)) {
            pinButton.setVisibility(View.GONE);
        }

        // Picked once so all three lock states below share the same series-or-book choice.
        String title = seriesMode ? book.getSeriesTitle() : book.getTitle();
        switch (passLockState) {
            case UNAVAILABLE:
                titleView.setText(title);
                lockButton.setVisibility(View.GONE);
                break;
            case LOCKED:
                titleView.setText(Book.getSecuredTitle(title));
                addHomeButton.setVisibility(View.GONE);
                lockButton.setText("비밀번호 해제");
                break;
            case UNLOCKED:
                titleView.setText(title);
                lockButton.setText("비밀번호 설정");
                break;
            default:
        }

        // Exactly one of these two entries is visible: local books get title/author editing, the
        // others get the info entry.
        infoButton.setVisibility(book.isLocal() ? View.GONE : View.VISIBLE);
        changeTitleAuthorButton.setVisibility(book.isLocal() ? View.VISIBLE : View.GONE);

        RadioButton toBeReadButton = view.findViewById(R.id.to_be_read);
        RadioButton nowReadingButton = view.findViewById(R.id.now_reading);
        RadioButton completedButton = view.findViewById(R.id.completed);
        int status;
        // In series mode the status comes from the library, aggregated by series id, rather than
        // from this one book.
        if (seriesMode) {
            status = library.getSeriesReadingStatus(book.getSeriesId());
        } else {
            status = book.getReadingStatus();
        }
        // 0: to be read, 1: now reading, 2: completed
        if (status == 0) {
            // A value outside 0..2 leaves every button unchecked. These setChecked calls run
            // before the group's listener is attached below, so preselecting does not fire
            // onCheckedChanged and write the status back.
            toBeReadButton.setChecked(true);
        } else if (status == 1) {
            nowReadingButton.setChecked(true);
        } else if (status == 2) {
            completedButton.setChecked(true);
        }

        // Label and icon describe the opposite of the current pin state, which library.togglePin
        // in onClick then applies.
        pinButton.setText(book.isPinned() ? "고정 해제하기" : "위쪽에 고정하기");
        pinButton.setCompoundDrawablesWithIntrinsicBounds(ViewHelper.resolveAttrResId(getOwnerContext(), book.isPinned() ? R.attr.bookContextMenuRemovePinIcon : R.attr.bookContextMenuSetPinIcon), 0, 0, 0);

        addHomeButton.setOnClickListener(this);
        pinButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        changeTitleAuthorButton.setOnClickListener(this);
        statusGroup.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids not matched here still fall through to close(). Each action starts before the dialog
        // closes, so dialogs it opens use the owner context.
        switch (v.getId()) {
            case R.id.addhome_button:
                addHomeShortcut();
                break;
            case R.id.pin_button:
                library.togglePin(book);
                break;
            case R.id.delete_button:
                deleteBook();
                break;
            case R.id.lock_button:
                showPasswordDialog();
                break;
            case R.id.info_button:
                showInfo();
                break;
            case R.id.change_title_author_button:
                changeTitleAuthor();
                break;
        }
        close();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Checked button gets full white and the rest 50% white; every child of the group must be
        // a RadioButton or the cast throws.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
            button.setTextColor(ViewHelper.getColor(getOwnerContext(), button.getId() == checkedId ? R.color.white : R.color.white_50));
        }

        int readingStatus;
        // Maps ids back to the 0/1/2 codes used when preselecting; an unknown id is stored as 0
        // (to be read).
        switch (checkedId) {
            case R.id.completed:
                readingStatus = 2;
                break;
            case R.id.now_reading:
                readingStatus = 1;
                break;
            case R.id.to_be_read:
            default:
                readingStatus = 0;
                break;
        }
        // seriesMode tells the library whether to apply the status to the whole series or only
        // this book.
        library.setReadingStatus(book, readingStatus, seriesMode);

        close();

        // The listener runs after close() so the caller can refresh its list once the menu is
        // gone.
        listener.onReadingStatusChanged();
    }

    private void deleteBook() {
        listener.onDeleteRequested();
    }

    private void addHomeShortcut() {
        // When the cache has no cover, the broken-cover drawable is used, so the icon always has a
        // bitmap to draw.
        Bitmap coverImage = CoverCache.getCover(book.getBookId());
        if (coverImage == null) {
            coverImage = BitmapFactory.decodeResource(getOwnerContext().getResources(), R.drawable.shelf_broken_cover);
        }

        int coverW = coverImage.getWidth();
        int coverH = coverImage.getHeight();
        Rect src = new Rect(0, 0, coverW, coverH);

        // The cover is scaled down to fit the square launcher icon with a small margin.
        int iconSizePx = ViewHelper.dpToPx(getOwnerContext(), 48);
        int circleSize = iconSizePx - 8;
        // Only the width is limited and the height keeps the aspect ratio. At density 2 the icon
        // is 96 px and circleSize is 88: a 300x450 cover becomes 88 wide and 450*88/300 = 132
        // high. Covers 88 px or narrower keep their size.
        if (coverW > circleSize) {
            coverH = coverH * circleSize / coverW;
            coverW = circleSize;
        }

        Bitmap iconImage = Bitmap.createBitmap(iconSizePx, iconSizePx, coverImage.getConfig());
        Canvas canvas = new Canvas(iconImage);
        // Horizontally centred and top-aligned: the 88 px example spans x 4..92 in the 96 px icon.
        canvas.drawBitmap(coverImage, src, new Rect(iconSizePx / 2 - coverW / 2, 0, iconSizePx / 2 + coverW / 2, coverH), null);

        Intent shortcutIntent = new Intent();
        // Launching the shortcut opens SplashActivity in a fresh task and passes either the series
        // id or the book id under its own extra key.
        shortcutIntent.setClassName(getOwnerContext(), SplashActivity.class.getName());
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (seriesMode) {
            shortcutIntent.putExtra("shortcut_series_id", book.getSeriesId());
        } else {
            shortcutIntent.putExtra("shortcut_book_id", book.getBookId());
        }

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, seriesMode ? book.getSeriesTitle() : book.getTitle());
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconImage);
        // Uses the launcher install-shortcut broadcast with a name and a bitmap icon, sent from
        // the application context.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getOwnerContext().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Wraps the password change in library.update; setBookPassword is the work done inside that
     * call.
     */
    final void storePassword(Book book, String password) {
        library.update(() -> setBookPassword(book, password));
    }

    static void setBookPassword(Book b, String s) {
        b.setPassword(s);
    }

    private void showPasswordDialog() {
        // When the book is locked, the dialog checks the typed password through checkPassword and,
        // once it is confirmed, stores an empty string as the new password. Otherwise the entered
        // text becomes the password through onPasswordEntered.
        if (passLockState == PassLockState.LOCKED) {
            (new PasswordDialog(getOwnerContext(), new PasswordUnsetListener() {
                @Override
                public void onPasswordConfirmed() {
                    storePassword(library.findBook(book), "");
                }

                @Override
                public boolean isPasswordValid(final String password) {
                    return BookContextMenuDialog.this.checkPassword(password);
                }
            })).showDialog();
        } else {
            (new PasswordDialog(getOwnerContext(), this::onPasswordEntered)).showDialog();
        }
    }

    /**
     * Saves the password on the library's copy of the book and logs the event under the book id.
     */
    final void onPasswordEntered(final String password) {
        storePassword(library.findBook(book), password);
        EventLogger.logEvent("Book", "Password", book.getBookId());
    }

    /**
     * Compares against the password on the library's copy, not on the field held by this dialog.
     */
    private boolean checkPassword(String password) {
        return password.equals(library.findBook(book).getPassword());
    }

    /**
     * Only LOCKED routes the action through PasswordDialog.requestUnlock; UNAVAILABLE and UNLOCKED
     * run it at once.
     */
    private void runIfUnlocked(Runnable runnable) {
        if (passLockState == PassLockState.LOCKED) {
            PasswordDialog.requestUnlock(getOwnerContext(), library.findBook(book), runnable);
        } else {
            runnable.run();
        }
    }

    private void showInfo() {
        runIfUnlocked(this::openBook);
    }

    /**
     * Store path is built from the series id in series mode, otherwise from the book id.
     */
    final void openBook() {
        String path = RidibooksApp.getBookPath(seriesMode ? book.getSeriesId() : book.getBookId());
        RidibooksApp.getApplication().openStoreUrl(getOwnerContext(), path);
    }

    private void changeTitleAuthor() {
        runIfUnlocked(this::showBookInfo);
    }

    /**
     * Opens the title/author editor on the book object this dialog holds, not on the library's
     * copy.
     */
    final void showBookInfo() {
        BookInfoDialog infoDialog = new BookInfoDialog(getOwnerContext(), book);
        infoDialog.showDialog();
    }
}
