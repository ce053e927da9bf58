package com.jalvinor.books.viewer

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P6ScratchInflateTest {
    @Test
    fun inflateAll() {
        val own = File("/work/main/src/main/res/layout").list()!!.map { it.substringBefore('.') }.toSet()
        val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Ridi_App_Theme)
        val inf = LayoutInflater.from(ctx)
        val out = StringBuilder()
        var ok = 0
        for (f in R.layout::class.java.fields) {
            if (f.name !in own) continue
            try {
                inf.inflate(f.getInt(null), FrameLayout(ctx), false); ok++
            } catch (t: Throwable) {
                var c: Throwable = t
                val msgs = mutableListOf<String>()
                while (true) { msgs += "${c.javaClass.simpleName}: ${c.message?.take(160)}"; c = c.cause ?: break }
                out.append("FAIL ${f.name}: ${msgs.joinToString(" <- ")}\n")
            }
        }
        File("/tmp/p6-inflate.txt").writeText("ok $ok\n$out")
    }
}
