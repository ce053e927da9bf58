// Stand-in for Firebase Performance Monitoring's trace: counts its metrics and times itself in
// memory; nothing is reported.
package com.google.firebase.perf.metrics

import android.os.SystemClock

class Trace(val name: String) {
    private val metrics = HashMap<String, Long>()
    private var startedAt = 0L
    var durationMillis = 0L
        private set

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        durationMillis = SystemClock.elapsedRealtime() - startedAt
    }

    fun incrementMetric(metricName: String, incrementBy: Long) {
        metrics[metricName] = getLongMetric(metricName) + incrementBy
    }

    fun getLongMetric(metricName: String): Long = metrics[metricName] ?: 0L
}
