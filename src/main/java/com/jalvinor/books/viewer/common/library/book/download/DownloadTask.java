/*
 * Downloads one book file for a book id into that book's folder as a Runnable and reports to a
 * DownloadListener. State, error and progress are held in atomics. run only proceeds from WAITING,
 * so markWaiting must come first. Listener calls reach the main thread through DownloadHandler,
 * whose message codes 0 to 4 select the callback. Moving the state away from DOWNLOADING, as
 * markStopped does, makes run return at its next isDownloading check. For every outcome except
 * COMPLETED, the finally block then passes the folder to g.c.
 */
package com.jalvinor.books.viewer.common.library.book.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.helper.AppLogger;
import com.jalvinor.books.helper.io.FileHelper;
import com.jalvinor.books.viewer.AppConfig;
import com.jalvinor.books.viewer.RidibooksApp;
import com.jalvinor.books.viewer.api.ViewerLegacyApi;
import com.jalvinor.books.viewer.common.Events;
import com.jalvinor.books.viewer.common.library.models.Book;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.io.g;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
	public enum State {
		STOPPED, PENDING, WAITING, DOWNLOADING, FAILED, COMPLETED
	}

	/**
	 * Runs callbacks on the main looper. Through the weak reference, a queued message does not
	 * keep its task alive; if the task is gone, the message is dropped.
	 */
	private static class DownloadHandler extends Handler {
        private WeakReference<DownloadTask> taskRef;

		public DownloadHandler(DownloadTask task) {
			super(Looper.getMainLooper());

            this.taskRef = new WeakReference<>(task);
		}
	
		@Override
		public void handleMessage(Message msg) {
			DownloadTask task = taskRef.get();
			if (task == null || task.listener == null) return;
		
			switch (msg.what) {
			case 0:
				task.listener.onTaskUpdated(task);
				break;
			case 1:
				task.listener.onMetadataReceived(task, (ContentMetadata) msg.obj);
				break;
			case 2:
				task.listener.onDownloadCompleted(task, (String) msg.obj);
				break;
			case 3:
				task.listener.onDeviceRegistered((ViewerLegacyApi.DeviceRegisteredStatus) msg.obj);
				break;
			case 4:
				task.listener.onForbidden(task);
				break;
			default:
				break;
			}
		}
	}
	
	public enum Error {
		NONE("", ""),
		FILE("파일 생성 실패", "파일 생성에 실패했습니다. 다시 시도해주세요."),
		NETWORK("네트워크 오류", "네트워크 연결을 확인해주세요."),
		INSUFFICIENT_SPACE("저장 공간 부족", "여유 저장 공간을 확인해주세요."),
		METADATA("메타데이터 오류", "메타데이터 오류가 발생했습니다. 재시도 후 문제가 지속되면 고객센터에 문의해주세요.");
		
		private final String descrption;
		private final String detailDescription;

		Error(String desc, String detailDesc) {
			this.descrption = desc;
			this.detailDescription = detailDesc;
		}
	}
	
	/**
	 * Filled from the Ridi-Content-Metadata response header and handed to the listener as message
	 * 1, before any bytes are written.
	 */
	public static class ContentMetadata {
		public String tid;
		public double formatVersion;
		public String format;
		public String serviceType;
		public int serviceId;
		public String expDate;
		public boolean comic;
		public int extraFlags;
	}

	private final String bookId;
	private final String url;
	private final DownloadListener listener;
    /**
     * Atomics let a markStopped from another thread be seen by the download loop's isDownloading
     * checks.
     */
    private AtomicReference<State> state;
    private AtomicReference<Error> error;
    private AtomicInteger progress;
    private DownloadHandler handler;

    private long lastNotifyTime;

	
	interface DownloadListener {
		void onTaskUpdated(DownloadTask task);
		void onMetadataReceived(DownloadTask task, ContentMetadata metadata);
		void onDownloadCompleted(DownloadTask task, String downloadFolderPath);
		void onDeviceRegistered(ViewerLegacyApi.DeviceRegisteredStatus deviceRegisteredStatus);
		void onForbidden(DownloadTask task);
	}

    private static final Gson gson = new GsonBuilder().a(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).b();

	
	DownloadTask(String bookId, String url, DownloadListener listener) {
		super();

		this.bookId = bookId;
		this.url = url;
		this.listener = listener;

        this.state = new AtomicReference<>(State.STOPPED);
        this.error = new AtomicReference<>(Error.NONE);
        this.progress = new AtomicInteger(0);
        this.handler = new DownloadHandler(this);
	}
	
	public String getBookId() {
		return bookId;
	}
	
	public State getState() {
		return state.get();
	}
	
	/**
	 * Every transition resets progress to 0 and notifies the listener, so a restarted task never
	 * shows a stale percentage.
	 */
	private void setState(State state) {
		this.state.set(state);
		this.progress.set(0);
		notifyListener();
	}
	
	void markPending() {
		setState(State.PENDING);
	}

	void markWaiting() {
		setState(State.WAITING);
	}

	void markStopped() {
		setState(State.STOPPED);
	}
	
	/**
	 * The error is stored before the state, so the update that setState triggers already carries
	 * it for getErrorDescription.
	 */
	void fail(Error error) {
        this.error.set(error);
		setState(State.FAILED);
	}
	
	public int getProgress() {
		return progress.get();
	}	

	@Override
	public void run() {
	    // A task that is stopped, pending or already running returns at once.
	    if (getState() != State.WAITING) {
            return;
        }

        error.set(Error.NONE);

        setState(State.DOWNLOADING);

		// 다운로드 폴더 생성
		File folder = RidibooksApp.getBookFolder(bookId);
		File bookPath = Book.getBookFile(folder.getPath(), bookId);
		folder.mkdirs();
		// The file is opened once, outside the retry loop, so a request repeated after device
		// registration writes into the same stream.
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(bookPath);
		} catch (Exception e) {
			AppLogger.logException(getClass(), e);
			fail(Error.FILE);
			g.c(folder);
			return;
		}
		FileHelper.setupDirectory(folder);

		InputStream is = null;
		ResponseBody conBody = null;
		try {
			// The loop repeats only through the 401 branch with a registered device; every other
			// branch returns.
			while (isDownloading()) {
				AppLogger.logDebug(getClass(), "download book from : " + url);

				// 요청 생성
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .a(15, TimeUnit.SECONDS)
                        .b(60, TimeUnit.SECONDS);
                builder.b(new StethoInterceptor());

                OkHttpClient client = builder.a();
				Request request = new Request.Builder()
						.a(url)
						.a("User-Agent", RidibooksApp.getUserAgent())
						.a();

                Response conn = client.a(request).b();
                // A stop during the blocking request ends the task here, and the finally block
                // does the cleanup.
                if (!isDownloading()) { return; }

				// 응답 처리
                if (conn.c()) {
					conBody = conn.g();

					// 저장 공간 확인
                    long totalLength = conBody.contentLength();

                    long availableSpace = RidibooksApp.getStorage().getUsableSpace(bookPath);
                    // If the file needs more than the usable space, the task fails before any data
                    // is read.
                    if (availableSpace < totalLength) {
                        AppLogger.logError(getClass(),
								"Insufficient space for book file (Book: " + totalLength + " / Usable: " + availableSpace + ")");
						fail(Error.INSUFFICIENT_SPACE);
						return;
					}

					// 메타데이터 처리
					String metaHeader = conn.a("Ridi-Content-Metadata");
					if (metaHeader == null) {
						fail(Error.NETWORK);
						return;
					}
					Crashlytics.log("Ridi-Content-Metadata : " + metaHeader);

                    ContentMetadata metadata = gson.a(metaHeader, ContentMetadata.class);
                    this.handler.sendMessage(this.handler.obtainMessage(1, metadata));

					// 데이터 다운로드
                    long totalDownloaded = 0;
					byte[] b = new byte[1024];
					is = conBody.byteStream();
					while (true) {
						int r = is.read(b);
						// Stop is checked after each read and before the write, so at most one
						// more buffer is read after markStopped.
						if (r <= 0) {
							break;
						} else if (!isDownloading()) {
							return;
						}
						fos.write(b, 0, r);
						totalDownloaded += r;

						int prevProgress = progress.get();
						// Integer percent of the expected length: for example, 300000 of 1200000
						// bytes gives 25.
						progress.set((int) (totalDownloaded * 100. / totalLength));

						// The listener is notified only when the percent changes and the
						// configured interval has passed since lastNotifyTime, which limits
						// updates on large files.
						if (prevProgress != progress.get()) {
							if ((SystemClock.elapsedRealtime() - lastNotifyTime) > AppConfig.AppSettings.getProgressNotifyInterval()) {
								notifyListener();
								lastNotifyTime = SystemClock.elapsedRealtime();
							}
						}
					}

                    // Set directly rather than through setState, so progress is kept and no
                    // onTaskUpdated is posted. The listener learns of completion from message 2,
                    // and COMPLETED keeps the folder out of the finally block's g.c call.
                    state.set(State.COMPLETED);
                    this.handler.sendMessage(this.handler.obtainMessage(2, folder.getPath()));

                    return;
				} else if (conn.b() == 401) {
					// Registers the device again and reports the status as message 3. On success
					// it posts a library sync and loops to retry the request.
					ViewerLegacyApi.DeviceRegisteredStatus status = ViewerLegacyApi.getDeviceService().registerDevice(RidibooksApp.getDeviceId()).a();
                    if (!isDownloading()) { return; }
					this.handler.sendMessage(this.handler.obtainMessage(3, status));
					if (status.isRegistered) {
						RxBus.post(new Events.LibrarySyncEvent());
					} else {
						markStopped();
						return;
					}
				} else if (conn.b() == 403) {
					// The listener's onForbidden is posted before the stop, and no error is
					// recorded.
					this.handler.sendEmptyMessage(4);
					markStopped();
					return;
				} else {
					fail(Error.NETWORK);
                    return;
				}
			}
		} catch (final InterruptedIOException e) { // 중지
			AppLogger.logException(getClass(), e);
			markStopped();
		} catch (final Exception e) { // 네트워크 오류 or 디바이스 등록 오류
			AppLogger.logException(getClass(), e);
			// An exception caused by a stop already in progress keeps STOPPED instead of becoming
			// a network error.
			if (getState() != State.STOPPED) {
				fail(Error.NETWORK);
			}
		} finally {
			try {fos.close();} catch (IOException e) { AppLogger.logException(getClass(), e); }
			try {if (is != null) is.close();} catch (IOException e) { AppLogger.logException(getClass(), e); }
			if (conBody != null) conBody.close();

			// 본책 정보 삭제
			if (state.get() != State.COMPLETED) {
				g.c(folder);
			}
		}
    }

    private void notifyListener() {
        // On the main thread the listener is called directly. Elsewhere, any pending update
        // message is removed first, so a burst of updates collapses into one callback.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onTaskUpdated(this);
        } else {
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessage(0);
        }
    }

	public String getErrorDescription() {
		return error.get().descrption;
	}

	public String getErrorDetailDescription() {
		return error.get().detailDescription;
	}

	public boolean isQueued() {
        return state.get() == State.PENDING || state.get() == State.WAITING;
	}

	public boolean isDownloading() {
        return state.get() == State.DOWNLOADING;
	}
}
