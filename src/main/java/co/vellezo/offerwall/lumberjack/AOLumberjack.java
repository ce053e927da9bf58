/*
 * Process-wide event tracker: track builds a JSON payload for each event and posts it as a message
 * to the worker handler held in a LumberjackConfigHolder, which is shared per application context.
 * Each payload carries the epoch time in seconds, the default zone's raw UTC offset, a UTC
 * timestamp, an optional duration measured from an earlier timeEvent call, the caller's properties
 * under info, and a per-session sequence number. When the session matches, it also carries the
 * previous event's type and name. Sessions live in the static SessionTimer: connectActivity starts
 * one when needed, and disconnectActivity schedules a FlushTimerTask one second after the last
 * activity leaves. flush posts a message with what = 2 to the same handler.
 */
package co.vellezo.offerwall.lumberjack;

import analytics.lumberjack.FlushTimerTask;
import analytics.lumberjack.LumberjackConfigHolder;
import analytics.lumberjack.LumberjackEvent;
import analytics.lumberjack.LumberjackParams;
import analytics.lumberjack.LumberjackWorker;
import analytics.lumberjack.Session;
import analytics.lumberjack.SessionTimer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import analytics.lumberjack.HandlerHolder;
import com.jalvinor.books.viewer.reader.KeyboardUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class AOLumberjack {
    /**
     * getInstance returns null until init has run.
     */
    private static volatile AOLumberjack sLumberjack;

    /**
     * Later calls ignore ctx and return the first instance.
     */
    public static synchronized AOLumberjack init(Context ctx) {
        if (sLumberjack == null) {
            sLumberjack = new AOLumberjack(ctx);
        }

        return sLumberjack;
    }

    public static synchronized AOLumberjack getInstance() {
        return sLumberjack;
    }

    private static final String LOG_TAG = "Lumberjack.API";

    private final Context mContext;

    /**
     * Start times in milliseconds keyed by event name; timeEvent fills them, and the next track of
     * that name consumes them.
     */
    private final Map<String, Long> mEventTimings;
    /**
     * These are static, so the previous event is shared across instances; they are updated only
     * when track gets past the handler step without a JSONException.
     */
    private static String eventPrevSessionId;
    private static AOLbjkEventType eventPrevType;
    private static String eventPrevName;

    private final SessionTimer mSessionManager;
    private final LumberjackConfigHolder mMessages;
    private final LumberjackParams mParams;

    private boolean debugEnable;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    //////////////////////////////////////////////////////////////////////////////////////////////
    public AOLumberjack(Context context) {
        debugEnable = false;
        mContext = context;
        mParams = new LumberjackParams(mContext);

        mEventTimings = new HashMap<String, Long>();

        // Reuses the static SessionTimer, so every instance shares one session state.
        if (SessionTimer.instance == null) {
            SessionTimer.instance = new SessionTimer();
        }
        mSessionManager = SessionTimer.instance;
        mMessages = getAnalyticsMessages();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // METHOD // - track()
    //////////////////////////////////////////////////////////////////////////////////////////////
    public void track(AOLbjkEventType eventType, String eventName, String eventLabel) {
        track(eventType, eventName, eventLabel, null);
    }

    public void track(AOLbjkEventType eventType, String eventName, String eventLabel, JSONObject properties) {
        final Long eventBegin;
        synchronized (mEventTimings) {
            eventBegin = mEventTimings.get(eventName);
            // Removed on read, so only the first track after timeEvent reports a duration.
            mEventTimings.remove(eventName);
        }

        try {
            final JSONObject dataObj = new JSONObject();

            // Raw offset in milliseconds, without daylight saving; a zone at UTC+9 gives
            // 32,400,000.0.
            final double timeDiff = TimeZone.getDefault().getRawOffset();
            final long now = System.currentTimeMillis();

            // Kept fractional for the duration, though stored below truncated to whole seconds.
            double secondPassed = now / 1000.0;
            // A new formatter is built on each call, so no SimpleDateFormat is shared between
            // threads.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            dataObj.put("time", (long) secondPassed);
            dataObj.put("time_offset", timeDiff);
            dataObj.put("timestamp", formatter.format(new Date(now)));

            if (null != eventBegin) {
                // If timeEvent ran at 1,000,000 ms and track runs at 1,002,500 ms, the duration is
                // 1002.5 − 1000.0 = 2.5 seconds.
                double elapsedTime = secondPassed - (eventBegin / 1000.0);
                dataObj.put("duration", elapsedTime);
            }

            final JSONObject infoObj = new JSONObject();

            if (null != properties) {
                final Iterator<String> propIter = properties.keys();
                while (propIter.hasNext()) {
                    final String key = propIter.next();
                    // Copied key by key into a new object that is then nested under info.
                    infoObj.put(key, properties.get(key));
                }
            }

            dataObj.put("info", infoObj);

            // Managing session
            if (mSessionManager.currentSession == null) {
                // Starts a session lazily when tracking happens before any activity connects.
                mSessionManager.startSession();
            }

            final Session session = mSessionManager.currentSession;
            // Pre-increment, so the first event of a session gets event_seq 1; disconnectActivity
            // resets the count to 0.
            dataObj.put("event_seq", ++session.userSessionCount);

            final String eventSessionId = session.sessionId;
            // Compares the session ids by reference, so event_prev is added only when the previous
            // event stored the very same string object.
            if (eventPrevSessionId != null && eventPrevSessionId == eventSessionId) {
                final JSONObject lastEventObj = new JSONObject();
                lastEventObj.put("type", eventPrevType.getValue());
                lastEventObj.put("name", eventPrevName);
                dataObj.put("event_prev", lastEventObj);
            }

            final LumberjackEvent bjkEvent =
                    new LumberjackEvent(eventType.getValue(),eventName,eventLabel,dataObj,session);

            // Hand the event over to the worker's handler
            Message message = Message.obtain();
            // what = 1 marks an event message; flush uses 2.
            message.what = 1;
            message.obj = bjkEvent;
            HandlerHolder worker = mMessages.worker;
            synchronized (worker.handlerLock) {
                Handler handler = (LumberjackWorker) worker.handler;
                // With no handler the message is dropped silently, yet the previous-event fields
                // below are still updated.
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

            eventPrevSessionId = eventSessionId;
            eventPrevType = eventType;
            eventPrevName = eventName;
        } catch (final JSONException e) {
            // The event is not sent, and the previous-event fields keep their old values.
            KeyboardUtils.e(LOG_TAG, "Exception tracking event " + e.getMessage());
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // METHOD
    //////////////////////////////////////////////////////////////////////////////////////////////
    public void connectActivity(Activity activity) {
        // Adds the activity to the shared set and opens a session if none is active.
        SessionTimer sessionManager = mSessionManager;
        synchronized (sessionManager) {
            sessionManager.activities.add(activity);
            if (sessionManager.currentSession == null) {
                sessionManager.startSession();
            }
        }
    }

    public void disconnectActivity(Activity activity,boolean isCloseApplication) {
        SessionTimer sessionManager = mSessionManager;
        synchronized (sessionManager) {
            sessionManager.activities.remove(activity);
            // Only when the last activity leaves is the FlushTimerTask scheduled, 1000 ms later,
            // with isCloseApplication passed through.
            if (sessionManager.activities.isEmpty()) {
                synchronized (sessionManager) {
                    // Schedule the timer task once no activity is connected
                    sessionManager.timer = new Timer();
                    sessionManager.timer.schedule(new FlushTimerTask(sessionManager, isCloseApplication), 1000L);
                    // currentSession must be non-null here, and connectActivity opens one, so each
                    // disconnect should follow a connect.
                    sessionManager.currentSession.userSessionCount = 0;
                }
            }
        }
    }

    /**
     * Sends what = 2 with no payload to the same worker handler as track.
     */
    public void flush() {
        Message message = Message.obtain();
        message.what = 2;
        HandlerHolder worker = mMessages.worker;
        synchronized (worker.handlerLock) {
            Handler handler = (LumberjackWorker) worker.handler;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * One LumberjackConfigHolder per application context is kept in a static map; lookup and
     * insertion happen under the map's lock, so concurrent callers get the same holder.
     */
    public LumberjackConfigHolder getAnalyticsMessages() {
        HashMap instances = LumberjackConfigHolder.instances;
        LumberjackConfigHolder messages;
        synchronized (instances) {
            Context applicationContext = mContext.getApplicationContext();
            if (!instances.containsKey(applicationContext)) {
                messages = new LumberjackConfigHolder(applicationContext);
                instances.put(applicationContext, messages);
            } else {
                messages = (LumberjackConfigHolder) instances.get(applicationContext);
            }
        }
        return messages;
    }

    public LumberjackParams getParams() {
        return mParams;
    }

    public String getTrackingId() {
        return mParams.getTrackingId();
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    public void printParameters() {
        KeyboardUtils.d("== App Info");
        KeyboardUtils.d("PackageName="+mParams.packageName);
        KeyboardUtils.d("AppName="+mParams.appName);
        KeyboardUtils.d("InstallDate="+mParams.installDate);
        KeyboardUtils.d("== Device Info");
        KeyboardUtils.d("DeviceBrand="+mParams.brand);
        KeyboardUtils.d("DeviceOsVersion="+mParams.osVersion);
        KeyboardUtils.d("== User Info");
    }

    /**
     * This setter and the ones below write straight into the shared LumberjackParams that
     * getParams returns.
     */
    public void setBulkUploadLimit(int bULimit) {
        mParams.bulkUploadLimit = bULimit;
    }

    public void setDataExpiration(int dExpiration) {
        mParams.dataExpiration = dExpiration;
    }

    public void setDebugEnable(boolean dEnable) {
        this.debugEnable = dEnable;
    }

    public void setEndPoint(String endPoint) {
        mParams.endPoint = endPoint;
    }

    public void setMinimumDatabaseLimit(int mdbLimit) {
        mParams.minimumDatabaseLimit = mdbLimit;
    }

    public void setNAdvertisingId(String advertisingId) {
        mParams.advertisingId = advertisingId;
    }

    public void setNUid(String uid) {
        mParams.userId = uid;
    }

    /**
     * Calling again before track overwrites the start time.
     */
    public void timeEvent(String eventName) {
        final long timeNow = System.currentTimeMillis();
        synchronized (mEventTimings) {
            mEventTimings.put(eventName, timeNow);
        }
    }

    /**
     * attribute format name_i / name_b / name_f / name
     */
    public void trackAttributes(AOLbjkEventType eventType, String eventName, String eventLabel, Object... attributes) {
        // Attributes alternate between key and value: an Integer value gets _i appended to its
        // key, a Boolean gets _b, a Float or Double gets _f, and any other value keeps the plain
        // key; ("score", 5, "ok", true) gives score_i=5 and ok_b=true.
        if (attributes.length > 0) {
            Map<String, Object> eventProperties = new HashMap<>();

            try {
                String k = null;

                for (Object kv : attributes) {
                    if (null == k) {
                        // A key that isn't a String throws ClassCastException, caught below, and
                        // the pairs read so far are still sent; a trailing key without a value is
                        // dropped.
                        k = (String) kv;
                    } else {
                        if (kv instanceof Integer) {
                            k += "_i";
                        } else if (kv instanceof Boolean) {
                            k += "_b";
                        } else if (kv instanceof Float || kv instanceof Double) {
                            k += "_f";
                        }

                        eventProperties.put(k, kv);
                        k = null;
                    }
                }
            } catch (Exception e) {
                KeyboardUtils.e(LOG_TAG, "error=" + e.getMessage());
            }

            track(eventType, eventName, eventLabel, new JSONObject(eventProperties));
        } else {
            track(eventType, eventName, eventLabel, null);
        }
    }

    public void trackMap(AOLbjkEventType eventType, String eventName, String eventLabel, Map<String, Object> eventProperties) {

        if (null == eventProperties) {
            track(eventType, eventName, eventLabel, null);
            return;
        }

        try {
            // new JSONObject(map) throws NullPointerException on a null key, so such an event is
            // not tracked and only a warning is logged.
            track(eventType, eventName, eventLabel, new JSONObject(eventProperties));
        } catch (final NullPointerException e) {
            KeyboardUtils.warn(LOG_TAG, "Can't have null keys in the properties of trackMap!");
        }
    }
}
