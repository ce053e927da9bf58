/*
 * Downloads one book's zip file over HTTP into its book directory, keeping state, error and
 * percent progress in atomics that other threads can read. A caller must set the task to WAITING
 * before it runs. run() then switches to DOWNLOADING and keeps working only while the state stays
 * DOWNLOADING, so setting any other state from outside stops it at its next check. Metadata,
 * completion, device registration and forbidden results go to a DownloadHandler as messages 1 to
 * 4, and listener updates from worker threads go as message 0. Any run that does not end COMPLETED
 * deletes the whole book directory.
 */
package com.solnovex.ridi.common.library.book.download;

import android.os.Looper;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solnovex.ridi.Logger;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.DownloadRetryEvent;
import com.solnovex.ridi.common.EventBus;
import com.solnovex.ridi.common.animation.FileDeleter;
import com.solnovex.ridi.common.database.models.Book;
import com.jalvinor.api.service.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {

    public enum State {
        STOPPED,
        PENDING, WAITING, DOWNLOADING,
        FAILED, COMPLETED
    }

    public enum Error {
        NONE,
        FILE, NETWORK, INSUFFICIENT_SPACE,
        METADATA
    }

    /**
     * Maps snake_case JSON keys onto camelCase fields, so a key book_id fills a field bookId.
     */
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    private String bookId;
    private String downloadUrl;
    DownloadListener listener;
    private DownloadHandler handler;

    private AtomicReference<State> state;
    private AtomicReference<Error> error;
    private AtomicInteger progress;

    DownloadTask(String bookId, String downloadUrl, DownloadListener listener) {
        this.bookId = bookId;
        this.downloadUrl = downloadUrl;
        this.listener = listener;
        state = new AtomicReference<>(State.STOPPED);
        error = new AtomicReference<>(Error.NONE);
        progress = new AtomicInteger(0);
        handler = new DownloadHandler(this);
    }

    public String getBookId() {
        return bookId;
    }

    public State getState() {
        return state.get();
    }

    /**
     * Every transition through here resets progress to 0 and notifies the listener.
     */
    private void setState(State state) {
        this.state.set(state);
        progress.set(0);
        notifyListener();
    }

    void setPending() {
        setState(State.PENDING);
    }

    void setWaiting() {
        setState(State.WAITING);
    }

    void setStopped() {
        setState(State.STOPPED);
    }

    /**
     * The error is stored before the state changes, so a listener that sees FAILED reads the
     * matching error.
     */
    void failWith(Error error) {
        this.error.set(error);
        setState(State.FAILED);
    }

    public int getProgress() {
        return progress.get();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(RidibooksApp.getDownloadSettings().getThreadPriority());

        // A task stopped or re-queued before the executor reached it returns here without touching
        // any files.
        if (getState() != State.WAITING) return;

        // Clears the error left by an earlier failed attempt.
        error.set(Error.NONE);
        setState(State.DOWNLOADING);
        File bookRootDir = RidibooksApp.getBookFile(bookId);
        File bookFile = Book.getZipFile(bookRootDir.getPath(), bookId);
        FileOutputStream fos;

        // The directory must exist before the stream is opened. If opening fails, the directory is
        // deleted again.
        bookRootDir.mkdirs();
        try {
            fos = new FileOutputStream(bookFile);
        } catch (Exception e) {
            Logger.logException(getClass(), e);
            failWith(Error.FILE);
            FileDeleter.deleteRecursively(bookRootDir);
            return;
        }
        FileDeleter.setUpDirectory(bookRootDir);

        ResponseBody responseBody = null;
        InputStream is = null;

        try {
            // The loop repeats only after a 401 whose device registration succeeds. Every other
            // path returns, throws, or sets COMPLETED, and COMPLETED ends the loop.
            while (isDownloading()) {
                Logger.debug(getClass(), "download book from : " + downloadUrl);

                // A new client is built for each attempt, with a 15 s connect timeout and a 60 s
                // read timeout.
                Call call = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .addNetworkInterceptor(new StethoInterceptor())
                        .build()
                        .newCall(new Request.Builder().url(downloadUrl)
                                .header("User-Agent", RidibooksApp.getApiService().getUserAgentForHttpHeaders()).build());
                Response response = call.execute();

                // Checks again after the blocking call, because a stop may have been requested
                // while it ran.
                if (!isDownloading()) return;
                if (response.isSuccessful()) {
                    responseBody = response.body();
                    // OkHttp returns -1 here when the length is unknown, and the space check below
                    // then passes.
                    long totalBytes = responseBody.contentLength();
                    long availableSpace = bookFile.getUsableSpace();

                    if (totalBytes > availableSpace) {
                        String message = "Insufficient space for book file (" + "Book: " + totalBytes + " / Available: " + availableSpace + ")";
                        Logger.error(getClass(), message);
                        failWith(Error.INSUFFICIENT_SPACE);
                        return;
                    }
                    BookMetadata metadata = gson.fromJson(response.header("Ridi-Content-Metadata"), BookMetadata.class);
                    handler.sendMessage(handler.obtainMessage(1, metadata));

                    long downloadBytes = 0;
                    int readBytes;
                    byte[] buf = new byte[1024];

                    is = responseBody.byteStream();
                    // The loop ends when read returns -1 at the end of the stream.
                    while ((readBytes = is.read(buf)) > 0) {
                        if (!isDownloading()) return;
                        fos.write(buf, 0, readBytes);

                        downloadBytes += readBytes;
                        int oldProgress = progress.get();
                        // With 512000 of 1024000 bytes read, progress is 50. The listener hears
                        // only when the whole percent changes, about once per percent instead of
                        // once per 1 KB chunk.
                        progress.set((int) (downloadBytes * 100.0 / totalBytes));
                        if (oldProgress != progress.get()) {
                            notifyListener();
                        }
                    }
                    // Set directly instead of through setState, so progress keeps its last value
                    // and no listener call happens here. Message 2 carries the directory path.
                    state.set(State.COMPLETED);
                    handler.sendMessage(handler.obtainMessage(2, bookRootDir.getPath()));
                } else {
                    switch (response.code()) {
                        case 401: {
                            // Registers the device synchronously. A null body counts as a network
                            // failure.
                            Device device = RidibooksApp.getApiService().getDeviceService().registerDevice(RidibooksApp.getDeviceIdValue()).execute().body();
                            if (!isDownloading()) return;
                            if (device == null) {
                                failWith(Error.NETWORK);
                                return;
                            }
                            handler.sendMessage(handler.obtainMessage(3, device));
                            // On success a DownloadRetryEvent is posted and the loop requests the
                            // file again. An unregistered device stops the task without an error.
                            if (device.registered) {
                                EventBus.post(new DownloadRetryEvent());
                            } else {
                                setState(State.STOPPED);
                                return;
                            }
                            break;
                        }
                        case 403: {
                            // A 403 sends message 4 and stops the task without setting an error.
                            handler.sendEmptyMessage(4);
                            setState(State.STOPPED);
                            return;
                        }
                        default: {
                            failWith(Error.NETWORK);
                            return;
                        }
                    }
                }
            }
        } catch (InterruptedIOException e) {
            Logger.logException(getClass(), e);
            // A socket timeout counts as a network failure unless the task was already stopped.
            // Other interrupted I/O only stops the task.
            if (e instanceof SocketTimeoutException && getState() != State.STOPPED) {
                failWith(Error.NETWORK);
            } else {
                setState(State.STOPPED);
            }
        } catch (Exception e) {
            Logger.logException(getClass(), e);
            // If the task was stopped from outside, an exception leaves it STOPPED rather than
            // FAILED.
            if (getState() != State.STOPPED) {
                failWith(Error.NETWORK);
            }
        } finally {
            try {
                // fos is never null here, because a failed open returned before this try.
                fos.close();
            } catch (IOException e) {
                Logger.logException(getClass(), e);
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.logException(getClass(), e);
                }
            }
            if (responseBody != null) {
                responseBody.close();
            }

            // Partial files are removed on every end except COMPLETED, including a user stop.
            if (state.get() != State.COMPLETED) {
                FileDeleter.deleteRecursively(bookRootDir);
            }
        }
    }

    /**
     * On the main thread the listener is called directly. Otherwise any message 0 not yet handled
     * is replaced by a single new one, so a burst of changes collapses into one update.
     */
    private void notifyListener() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onTaskChanged(this);
        } else {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns null for Error.NONE, as does getErrorMessage.
     */
    public String getErrorTitle() {
        switch (error.get()) {
            case FILE: return "파일 생성 실패";
            case NETWORK: return "네트워크 오류";
            case INSUFFICIENT_SPACE: return "저장 공간 부족";
            case METADATA: return "메타데이터 오류";
        }
        return null;
    }

    public String getErrorMessage() {
        switch (error.get()) {
            case FILE: return "파일 생성 실패. 다시 시도 해 주세요.";
            case NETWORK: return "네트워크 연결을 확인 해 주세요.";
            case INSUFFICIENT_SPACE: return "여유 저장 공간을 확인 해 주세요.";
            case METADATA: return "메타데이터 오류. 재시도 후 문제가 지속되면 " +
                                  "고객센터에 문의해주세요.";
        }
        return null;
    }

    public boolean isPendingOrWaiting() {
        return state.get() == State.PENDING || state.get() == State.WAITING;
    }

    /**
     * Also acts as the stop signal that run() checks between blocking steps.
     */
    public boolean isDownloading() {
        return state.get() == State.DOWNLOADING;
    }
}
