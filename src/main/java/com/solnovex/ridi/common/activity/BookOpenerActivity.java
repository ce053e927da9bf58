/*
 * Opens a library book in the reader that matches its format, after checking its expiry, its
 * invalidation and an optional per-book password. createIntent packs the book id, tracking label,
 * password-skip flag and reader options into extras, and onCreate looks the book up and runs
 * checkAvailability. That step opens the book, shows the delete or login dialog, or first
 * refreshes the expiry from the server under a cancellable progress dialog and checks again. The
 * activity stays behind the reader it starts and finishes when the reader returns, unless the
 * result asks it to stay. A sticky BookEvent can switch it to another book, start that book's
 * download, or open a URL.
 */
package com.solnovex.ridi.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.AccountSession;
import com.solnovex.ridi.common.BookEvent;
import com.solnovex.ridi.common.EventBus;
import com.solnovex.ridi.common.EventLogger;
import com.solnovex.ridi.common.util.ToastHelper;
import com.solnovex.ridi.common.database.models.Book;
import com.solnovex.ridi.common.library.BookLibrary;
import com.solnovex.ridi.common.library.book.BookProgressUpdater;
import com.solnovex.ridi.common.library.book.download.DownloadManager;
import com.solnovex.ridi.common.library.book.download.DownloadTask;
import com.solnovex.ridi.main.LoginEvent;
import com.solnovex.ridi.main.ThemeHelper;
import com.solnovex.ridi.main.view.BookDeleteListener;
import com.solnovex.ridi.main.view.ConfirmDialog;
import com.solnovex.ridi.main.view.PasswordDialog;
import com.solnovex.ridi.reader.bom.BomReaderActivity;
import com.solnovex.ridi.reader.epub.EPubReaderActivity;
import com.solnovex.ridi.reader.pagebased.comic.ComicBookReaderActivity;
import com.solnovex.ridi.reader.pagebased.pdf.PDFReaderActivity;
import com.jalvinor.api.ApiCallback;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BookOpenerActivity extends Activity {

    BookLibrary library;
    /**
     * The book being opened; onEvent can replace it, and on recreation it is not restored from
     * saved state.
     */
    Book book;

    private String trackingLabel;
    /**
     * Starts from the skip_password_check extra and is set by checkPassword; once true, openBook
     * no longer asks for the password, including on later calls for a next book.
     */
    private boolean passwordVerified;

    /**
     * Dialogs built on this context use the dialog theme from ThemeHelper rather than the
     * activity's own theme.
     */
    private Context themedContext;

    /**
     * The expiry request in flight and its progress dialog, kept so onDestroy can cancel and
     * dismiss them.
     */
    private Call<Map<String, Object>> pendingCall;
    private ProgressDialog pendingDialog;

    public static Intent createIntent(Context context, Book book, String trackingLabel, boolean passwordVerified) {
        return createIntent(context, book.getBookId(), trackingLabel, passwordVerified);
    }

    @SuppressWarnings("unused")
    public static Intent createIntent(Context context, Book book, String trackingLabel, boolean passwordVerified, Bundle options) {
        return createIntent(context, book.getBookId(), trackingLabel, passwordVerified, options);
    }

    /**
     * Forwards with Bundle.EMPTY, so the reader_options extra is always a bundle when the intent
     * comes from these factories.
     */
    public static Intent createIntent(Context context, String bookId, String trackingLabel, boolean passwordVerified) {
        return createIntent(context, bookId, trackingLabel, passwordVerified, Bundle.EMPTY);
    }

    /**
     * Every overload ends here; onCreate reads back tracking_label and skip_password_check, and
     * openBook copies reader_options into the reader intent.
     */
    public static Intent createIntent(Context context, String bookId, String trackingLabel, boolean passwordVerified, Bundle options) {
        Intent i = new Intent(context, BookOpenerActivity.class);
        i.putExtra("book_id", bookId);
        i.putExtra("tracking_label", trackingLabel);
        i.putExtra("skip_password_check", passwordVerified);
        i.putExtra("reader_options", options);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        library = BookLibrary.getInstance();
        trackingLabel = getIntent().getStringExtra("tracking_label");
        passwordVerified = getIntent().getBooleanExtra("skip_password_check", false);
        themedContext = new ContextThemeWrapper(this, ThemeHelper.getDialogThemeResId(this));

        // On recreation the book is not reloaded; the activity survives only if a sticky BookEvent
        // is waiting, which onEvent then handles once this activity registers.
        if (savedInstanceState != null) {
            if (EventBus.getStickyEvent(BookEvent.class) == null) {
                finish();
                return;
            }
        } else {
            // An unknown or missing book id gives a null book, so the user gets a toast and the
            // activity closes before registering.
            book = library.getBook(getIntent().getStringExtra("book_id"));
            if (book == null) {
                ToastHelper.show(this, "존재하지 않는 책입니다", Toast.LENGTH_SHORT);
                finish();
                return;
            }

            checkAvailability();
        }

        EventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        // A cancelled call reports through onFailure with isCanceled true, which suppresses the
        // error toast.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        if (pendingDialog != null) {
            RidibooksApp.dismissDialog(pendingDialog);
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    // service type 1: rental, 2: flatrate
    private void checkAvailability() {
        // For example, an expired rental (type 1) goes to loadExpireDate, and its response handler
        // decides between opening and the delete dialog by itself, without calling back into this
        // method.
        if (book.isExpired(Book.getLegacyExpDateFormat())) {
            if (book.getServiceType() == 1) {
                loadExpireDate();
            } else if (book.getServiceType() == 2) {
                loadFlatrateInfo();
            }
        } else if (book.isMarkedAsInvalidated()) {
            // Reached when the date is still valid but the book was invalidated; showDeleteDialog
            // then shows the login prompt.
            showDeleteDialog();
        } else {
            openBook();
        }
    }

    final void openBook() {
        if (!passwordVerified) {
            // The password is taken from the record that findBookWithPassword returns, not from
            // the book field itself.
            Book bookWithPassword = library.findBookWithPassword(book);

            if (!bookWithPassword.getPassword().isEmpty()) {
                // checkPassword calls openBook again with passwordVerified now true, so this
                // branch is skipped the second time; cancelling the dialog finishes the activity.
                new PasswordDialog(themedContext, password -> checkPassword(bookWithPassword, password))
                        .show(this::onPasswordDialogCancel);

                return;
            }
        }

        // save last opened bookId
        Crashlytics.setString("last_opened_book", book.getBookId());

        Intent intent = createReaderIntent();
        if (intent == null) {
            ToastHelper.show(this, "이 책을 감상하기 위해서는 [내 서재] 메뉴에서 책을 삭제하신 후, [구매목록]에서 다시 다운로드 하셔야 합니다.", Toast.LENGTH_SHORT);
        } else {
            intent.putExtra("book_id", book.getBookId());
            // Reader options are added after book_id, so an options entry with the same key
            // overrides it.
            intent.putExtras(getIntent().getBundleExtra("reader_options"));
            // The result comes back to onActivityResult, which updates progress and usually
            // finishes this activity.
            startActivityForResult(intent, 0);

            if (trackingLabel != null) {
                // A label such as ShelfGrid logs two Open events, one with the label Shelf and one
                // with ShelfGrid.
                if (trackingLabel.startsWith("Shelf")) {
                    EventLogger.logEvent("Book", "Open", "Shelf");
                }
                EventLogger.logEvent("Book", "Open", trackingLabel);
            }

            if (!book.isLocal()) {
                ContentViewEvent contentViewEvent = new ContentViewEvent()
                        .putContentId(book.getBookId())
                        .putContentName(book.getTitle());
                Answers.getInstance().logContentView(contentViewEvent);
            }
        }
    }

    private boolean checkPassword(Book book, String password) {
        // The boolean result goes back to PasswordDialog; a wrong password leaves passwordVerified
        // false and the reader closed.
        passwordVerified = password.equals(book.getPassword());
        if (passwordVerified) {
            openBook();
        }

        return passwordVerified;
    }

    private void onPasswordDialogCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reader may have changed reading progress, so the book is updated before deciding
        // whether to close.
        BookProgressUpdater.getInstance().update(book);

        // Only an explicit finish_opener of false keeps the activity open, still registered for
        // BookEvent.
        if (data == null || data.getBooleanExtra("finish_opener", true)) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private Intent createReaderIntent() {
        Intent intent = null;
        // Format 1 maps to the EPUB reader, 2 to PDF, and 0 to the comic or BOM reader by isComic;
        // any other value returns null.
        int format = book.getFormat();

        if (format == 1) {
            intent = new Intent(this, EPubReaderActivity.class);
        } else if (format == 2) {
            intent = new Intent(this, PDFReaderActivity.class);
        } else if (format == 0) {
            intent = book.isComic() ?
                    new Intent(this, ComicBookReaderActivity.class) :
                    new Intent(this, BomReaderActivity.class);
        }

        return intent;
    }

    private void loadExpireDate() {
        // A rental's expiry is looked up by book id, while a flat-rate pass is looked up by
        // service id, and both requests send the device id.
        final Call<Map<String, Object>> call = RidibooksApp.getApiService()
                .getUserBookService()
                .getExpireDate(RidibooksApp.getDeviceIdValue(), book.getBookId());
        requestWithProgress("대여 정보를 확인하고 있습니다", call);
    }

    private void loadFlatrateInfo() {
        final Call<Map<String, Object>> call = RidibooksApp.getApiService().getAccountService()
                .getFlatrateInfo(RidibooksApp.getDeviceIdValue(), book.getServiceId());
        requestWithProgress("이용권 정보를 확인하고 있습니다", call);
    }

    private void requestWithProgress(String message, final Call<Map<String, Object>> call) {
        // The dialog is cancelable; cancelling it cancels the call, which then ends in onFailure
        // and finishes silently.
        final ProgressDialog dialog = ProgressDialog.show(this, null, message, true, true,
                dialogInterface -> cancelCall(call, dialogInterface));
        pendingCall = call;
        pendingDialog = dialog;
        call.enqueue(new ApiCallback<Map<String, Object>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Map<String, Object> response) {
                RidibooksApp.dismissDialog(dialog);
                // If the book record is no longer valid, the response is dropped without opening
                // or closing anything.
                if (!book.isValid()) {
                    return;
                }

                // The response must carry a Boolean success entry, because the cast unboxes it
                // directly.
                boolean success = (Boolean) response.get("success");
                if (success) {
                    String expDate = (String) response.get("expire_date");

                    String message = null;
                    if (book.getServiceType() == 1) {
                        library.updateExpireDate(book, expDate);
                        message = "대여 만료일이 갱신되었습니다";
                    } else {
                        library.updateFlatrateExpireDate(book.getServiceId(), expDate);
                        message = "이용권 만료일이 갱신되었습니다";
                    }

                    // The date is checked again after the update; for example, a renewed date in
                    // the future shows a toast and opens the book, still through the password
                    // check in openBook.
                    if (book.isExpired(Book.getLegacyExpDateFormat())) {
                        if (book.getServiceType() == 1) {
                            library.markAsInvalidated(book);
                        } else {
                            library.markFlatrateAsInvalidated(book.getServiceId());
                        }

                        showDeleteDialog();
                    } else {
                        Toast.makeText(BookOpenerActivity.this, message, Toast.LENGTH_SHORT).show();
                        openBook();
                    }
                } else {
                    // A failed lookup invalidates the rental or every book of the pass, and the
                    // dialog then picks its message from the stored expiry date.
                    if (book.getServiceType() == 1) {
                        library.markAsInvalidated(book);
                    } else {
                        library.markFlatrateAsInvalidated(book.getServiceId());
                    }

                    showDeleteDialog();
                }
            }

            @SuppressWarnings("VariableNotUsedInsideIf")
            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                super.onFailure(call, t);

                RidibooksApp.dismissDialog(dialog);

                // don't show the failure message for user canceled
                if (book.isValid() && !call.isCanceled()) {
                    String resName = book.getServiceType() == 1 ? "대여" : "이용권";
                    Toast.makeText(
                            BookOpenerActivity.this,
                            resName + " 정보를 확인하지 못하였습니다. 잠시 후 다시 시도해주세요.",
                            Toast.LENGTH_SHORT).show();
                }

                // Every failure closes the opener, whether a network error or a user cancel.
                finish();
            }
        });
    }

    /**
     * The dialog argument is unused; it only matches the cancel listener's signature.
     */
    static void cancelCall(Call<Map<String, Object>> call, DialogInterface dialog) {
        call.cancel();
    }

    final void showDeleteDialog() {
        String message;
        boolean showAsOK;

        // An expired book gets a delete prompt with showAsOK false; a book invalidated while its
        // date is still valid gets a login prompt with showAsOK true.
        if (book.isExpired(Book.getLegacyExpDateFormat())) {
            showAsOK = false;
            if (book.getServiceType() == 1) {
                message = "대여 기간이 만료되어 읽을 수 없는 책입니다. 삭제하시겠습니까?";
            } else if (book.getServiceType() == 2) {
                message = "이용권 기간이 만료되어 읽을 수 없는 책입니다. 삭제하시겠습니까?";
            } else {
                message = "";
            }
        } else {
            showAsOK = true;
            message = "이 책을 구매 혹은 대여한 아이디로 로그인하셔야 책을 읽을 수 있습니다. 로그인하시겠습니까?";
        }

        new ConfirmDialog(themedContext, message, showAsOK, new BookDeleteListener() {
            @Override
            public void onLoginRequested() {
                // Without an account this opens login registration; with an account it posts
                // LoginEvent for other subscribers to handle.
                if (AccountSession.getAccount() == null) {
                    RidibooksApp.getApplication().openLoginRegistration(BookOpenerActivity.this, false);
                } else {
                    EventBus.post(new LoginEvent());
                }
            }

            @Override
            public void onDeleteBook() {
                library.deleteBook(book);
                ToastHelper.show(BookOpenerActivity.this, "책이 삭제되었습니다", Toast.LENGTH_SHORT);
            }

            @Override
            public void onDeleteInvalidBooks() {
                library.deleteInvalidatedBooks();
                ToastHelper.show(BookOpenerActivity.this, "읽을 수 없는 책들이 삭제되었습니다", Toast.LENGTH_SHORT);
            }
        }).show(this::onLoginDialogCancel);
    }

    final void onLoginDialogCancel(DialogInterface dialog) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BookEvent e) {
        // The sticky event is removed first, so it is handled once and not delivered again after a
        // later registration.
        EventBus.removeStickyEvent(e);

        if (e.getBookId() != null) {
            Book book = library.getBook(e.getBookId());

            if (book != null) {
                if (book.isDownloaded()) {
                    // A book already downloaded starts from the beginning, because its stored
                    // location is cleared inside a library transaction, and it is then checked and
                    // opened like a new request without finishing this activity.
                    library.runInTransaction(() -> clearRecentLocation(book));

                    // update current book and reopen
                    this.book = book;
                    trackingLabel = "NextBook";
                    checkAvailability();
                    return;
                } else {
                    // download book first
                    DownloadManager manager = DownloadManager.getInstance();
                    DownloadTask task = manager.getTask(book.getBookId());

                    // A new download starts only when there is no task or the last one stopped or
                    // failed; a task still pending, waiting or downloading only shows its status.
                    if (task == null
                            || task.getState() == DownloadTask.State.STOPPED
                            || task.getState() == DownloadTask.State.FAILED) {
                        ToastHelper.show(this, "책을 다운로드 합니다", Toast.LENGTH_SHORT);
                        manager.download(book);
                    } else {
                        switch (task.getState()) {
                            case PENDING:
                            case WAITING:
                                ToastHelper.show(this, "다운로드 대기 중입니다", Toast.LENGTH_SHORT);
                                break;
                            case DOWNLOADING:
                                ToastHelper.show(this, "다운로드 중입니다", Toast.LENGTH_SHORT);
                                break;
                        }
                    }
                }
            } else {
                ToastHelper.show(this, "존재하지 않는 책입니다", Toast.LENGTH_SHORT);
            }
        } else if (e.getUrl() != null) {
            RidibooksApp.getApplication().openUrl(this, e.getUrl());
        }

        // Every path except reopening a downloaded book ends here, including the URL case and
        // unknown books.
        finish();
    }

    private static void clearRecentLocation(Book book) {
        book.setRecentLocation("");
    }

}
