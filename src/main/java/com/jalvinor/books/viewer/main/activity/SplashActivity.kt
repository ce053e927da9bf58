package com.jalvinor.books.viewer.main.activity

import android.content.Intent
import android.os.Bundle
import com.jalvinor.books.viewer.reader.ToastHelper
import migration.AiTtsConfigMigration
import migration.LibraryTabIndexMigration
import migration.MigrationTask
import migration.TtsSpeakerMigration

/**
 * The launcher activity: brings stored settings up to date once, then hands the launch intent
 * (its link and extras) on to the main screen.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launched again over a running task without a link: the task is brought back as it was.
        if (!isTaskRoot && intent.data == null) {
            finish()
            return
        }
        runMigrations(listOf(LibraryTabIndexMigration(this), TtsSpeakerMigration(this), AiTtsConfigMigration(this)))
    }

    /** Runs the migrations not yet done, one after another, then goes on to the main screen. */
    private fun runMigrations(migrations: List<MigrationTask>) {
        val preferences = ToastHelper.getPreferences(this)
        val next = migrations.firstOrNull { !preferences.getBoolean(it.getPreferenceKey(), false) }
        if (next == null) {
            navigateToMain()
            return
        }
        next.onComplete = Runnable { runMigrations(migrations - next) }
        next.execute()
    }

    fun navigateToMain() {
        val mainIntent = Intent(this, MainActivity::class.java)
        mainIntent.data = intent.data
        intent.extras?.let { mainIntent.putExtras(it) }
        startActivity(mainIntent)
        finish()
    }
}
