package com.jalvinor.books.viewer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric outside the test suite: boots the Application, starts the
 * launcher activity (or the activity named by the first argument, with `key=value` extras), prints
 * the texts on the screen and saves a screenshot (target/screen.png, or `--png=<file>`). The
 * arguments come from main's arguments or, under Maven, from the system property `screen`:
 *
 *     mvn -o -q test-compile exec:java -Dexec.classpathScope=test -Drobolectric.usePreinstrumentedJars=false \
 *         -Dexec.mainClass=com.jalvinor.books.viewer.AppScreenRunner [-Dscreen="<activity> key=value --png=<file>"]
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppScreenRunner {
    @Test
    fun startAndCapture() {
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        val args = System.getProperty(ARGS, "").split(' ').filter { it.isNotBlank() }
        val png = File(args.firstOrNull { it.startsWith("--png=") }?.removePrefix("--png=") ?: "target/screen.png")
        val rest = args.filterNot { it.startsWith("--png=") }
        val intent = if (rest.isEmpty() || '=' in rest[0]) {
            AppLaunch.launcherIntent(app)
        } else {
            Intent().setClassName(app, if (rest[0].startsWith(".")) app.packageName + rest[0] else rest[0])
        }
        for (extra in rest.filter { '=' in it }) {
            val (key, value) = extra.split('=', limit = 2)
            intent.putExtra(key, value)
        }
        AppLaunch.startFacebookInitProvider(app)
        val activity = AppLaunch.start(app, intent) { println(it) }
        println("screen: ${activity.javaClass.name}")
        val root = activity.window.decorView
        AppLaunch.visibleTexts(root).forEach { println("text: $it") }
        save(root, png)
        println("screenshot: ${png.absolutePath} (${root.width}x${root.height})")
    }

    private fun save(root: View, file: File) {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        private const val ARGS = "screen"

        @JvmStatic
        fun main(args: Array<String>) {
            if (args.isNotEmpty()) System.setProperty(ARGS, args.joinToString(" "))
            val result = JUnitCore.runClasses(AppScreenRunner::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
