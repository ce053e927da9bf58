/*
 * Bundles many small deferred actions into one Runnable. The kind code picks a branch, and target
 * and argument are cast to whatever that branch needs. The branches finish setting up the book
 * reader, build sectioned reading-note lists, apply a chosen text-to-speech speaker, feed library
 * call results into RxJava emitters, hand providers to waiting consumers, and run Sentry logging,
 * replay and cache steps. The runner holds only its three constructor values. If a kind is paired
 * with the wrong target or argument, the first failing cast throws ClassCastException when run is
 * called.
 */
package com.jalvinor.books.viewer.reader.bom

import analytics.Analytics
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.speech.tts.Voice
import android.view.Choreographer
import android.view.ViewParent
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.EventDispatcher
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pspdfkit.internal.Hk
import com.pspdfkit.internal.nm
import com.jalvinor.books.viewer.common.util.BookListAction
import com.jalvinor.books.viewer.main.download.DownloadRetryFunction
import com.jalvinor.books.viewer.main.download.DownloadTaskFunction
import com.jalvinor.books.viewer.main.viewModel.CompletionCallback
import com.jalvinor.books.viewer.main.viewModel.PaginationCompletionCallback
import com.jalvinor.books.viewer.reader.ReaderGestureDetector
import com.jalvinor.books.viewer.reader.TTSSpeaker
import com.jalvinor.books.viewer.reader.activity.ActionRunnable
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase
import com.jalvinor.books.viewer.reader.readingnote.AnnotationType
import com.jalvinor.books.viewer.reader.readingnote.SortingType
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteItem
import com.jalvinor.books.viewer.reader.tts.ReaderTTSControl
import com.jalvinor.books.viewer.reader.tts.TTSControl
import com.jalvinor.books.viewer.reader.tts.VoiceSerializer
import com.jalvinor.books.viewer.reader.view.ReaderTTSControlPanel
import com.swmansion.reanimated.NodesManager
import com.swmansion.reanimated.ReanimatedModule
import com.swmansion.reanimated.layoutReanimation.SharedTransitionManager
import components.DeferredProvider
import components.LazyValueSet
import events.Event
import events.EventHandler
import fonts.FontCallback
import inject.Provider
import inject.ProviderHandler
import io.sentry.SentryLevel
import io.sentry.SpotlightIntegration
import io.sentry.a1_2
import io.sentry.android.core.AnrIntegration
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.SystemEventsBreadcrumbsIntegration
import io.sentry.p1_2
import io.sentry.w1_2
import java.util.zip.GZIPOutputStream
import app.library.CompletableCompleter
import app.library.LibraryCompletables
import app.library.MaybeCompleter
import app.viewer.dispatch2.DeleteNotesAction
import app.storage.SingleEmitterForwarder
import reader.selection.SelectionController
import util.CursorUtil

/**
 * Kinds 0 through 28 each have their own branch in run; any other value, including a negative one,
 * falls through to the user-cache branch at the end.
 */
public class BomTaskRunner(
   public val kind: Int,
   public val target: Any?,
   public val argument: Any?
) : Runnable {
   /**
    * Each branch returns as soon as its work is done, so a single call to run performs exactly one
    * branch.
    */
   public override fun run() {
      when (this.kind) {
         0 -> {
            val activity = this.target as BomReaderActivity
            // All setup is skipped once the activity is finishing, so a callback that arrives late
            // does not attach controls to a closing screen.
            if (!activity.isFinishing) {
               val book = activity.book
               val settings = activity.readerSettings
               // This cast throws if the loader was built with a data source of some other type.
               val source = activity.bookLoader.dataSource as BomBookDataSource
               val control = BomBookControl(activity, book, settings, source)
               activity.bookControl = control
               activity.bookPageView.setBookControl(control)
               activity.gestureDetector = ReaderGestureDetector(activity, BomReaderGestureListener(activity))
               activity.readerMagnifyView.setCaptureContainer(activity.bookPageView)
               // This reads activity.bookControl, so it must run after the assignment above;
               // otherwise the controller would get the previous value.
               activity.selectionController = SelectionController(
                  activity.bookControl, activity.bookPageView.highlightView, activity.readerMagnifyView
               )
               // A non-null Bundle means the activity is being recreated, so state and the last
               // search keyword come from it. A null Bundle gets default state and first-start
               // handling instead.
               val savedState = this.argument as Bundle?
               if (savedState != null) {
                  activity.restoreState(savedState)
                  activity.lastSearchKeyword = savedState.getString("last_search_keyword")
               } else {
                  activity.initDefaultState()
                  activity.onFreshStart()
               }

               // This runs on both paths, and only after state has been restored or initialised.
               activity.onBookControlReady()
            }

            return
         }
         1 -> {
            // Inserts SECTION header items among the notes, grouped by chapter or by date; comic
            // books are handed off to a merge helper instead.
            val noteBase = this.target as AnnotationReadingNoteBase
            val items = this.argument as ArrayList<ReadingNoteItem>
            var lastDate = ""
            if (noteBase.sortingType == SortingType.CHAPTER) {
               // This starts as null, the same value the lookup gives for positions before the
               // first chapter. So if the first notes fall before any chapter, they get no header
               // until a real chapter appears.
               var lastChapter: Int? = null
               for (item in items) {
                  val position = item.position
                  val chapters = noteBase.chapters
                  // Index of the chapter whose page range contains the position, or null when it is before the first chapter.
                  val chapter: Int? = run {
                     // Example: with chapter pages 0, 10 and 25, position 12 fails [0,10) and
                     // matches [10,25), giving index 1. Position 30 runs out of pairs and gets
                     // index 2. Position -1 gives null.
                     if (position >= 0 && chapters.isNotEmpty()) {
                        val firstPage = chapters.first().page
                        if (firstPage >= 0 && position >= firstPage) {
                           val lastIndex = chapters.lastIndex
                           var index = 0
                           while (true) {
                              // Once every earlier pair has failed, the last chapter is returned
                              // without checking its own page against the position.
                              if (index >= lastIndex) {
                                 return@run chapters.lastIndex
                              }
                              val current = chapters[index]
                              val next = chapters[index + 1]
                              val currentPage = current.page
                              // A negative page on either side of the pair stops the search, and
                              // the result is null instead of a later chapter.
                              if (currentPage < 0) {
                                 break
                              }
                              val nextPage = next.page
                              if (nextPage < 0) {
                                 break
                              }
                              if (position >= currentPage && position < nextPage) {
                                 return@run index
                              }
                              index++
                           }
                        }
                     }
                     null
                  }
                  // Bookmark lists never get chapter headers, and lastChapter is only updated when
                  // a header is actually added.
                  if (lastChapter != chapter) {
                     if (noteBase.annotationType != AnnotationType.BOOKMARK) {
                        // A null chapter or a null title both give empty header text.
                        val title = if (chapter == null) "" else chapters[chapter].title ?: ""
                        val section = ReadingNoteItem()
                        section.type = ReadingNoteItem.Type.SECTION
                        section.selectedText = title
                        AnnotationReadingNoteBase.addItem(noteBase, section)
                        lastChapter = chapter
                     }
                  }

                  AnnotationReadingNoteBase.addItem(noteBase, item)
               }
            } else if (noteBase.bookData.book.format == "comic") {
               // For comics, the whole list is passed to the merge helper in one call, with no
               // headers added here.
               AnnotationReadingNoteBase.mergeComic(noteBase, items)
            } else {
               for (item in items) {
                  // A header is added each time the formatted date changes between neighbouring
                  // items, so equal dates that are not next to each other each get their own
                  // header.
                  val date = AnnotationReadingNoteBase.dateFormat.format(item.annotation.timestamp)
                  if (lastDate != date) {
                     val section = ReadingNoteItem()
                     section.type = ReadingNoteItem.Type.SECTION
                     section.selectedText = date
                     AnnotationReadingNoteBase.addItem(noteBase, section)
                     lastDate = date
                  }

                  AnnotationReadingNoteBase.addItem(noteBase, item)
               }
            }

            return
         }
         2 -> {
            val noteBase = this.target as AnnotationReadingNoteBase
            // The items are rebuilt before the adapter is notified, and the optional callback runs
            // only after both steps.
            noteBase.refreshItems()
            noteBase.notifyDataSetChanged()
            val onComplete = this.argument as Function0<*>?
            if (onComplete != null) {
               onComplete.invoke()
            }

            return
         }
         3 -> {
            // Walks the speaker list looking for a voice name equal to the argument's, and passes
            // whether it found one to the target.
            val iterator = CursorUtil.getSpeakers().iterator()
            var index = 0
            while (true) {
               if (!iterator.hasNext()) {
                  // -1 marks "not found" once the list is exhausted; an empty list gives false.
                  index = -1
                  break
               }
               val voiceName = (iterator.next() as TTSSpeaker).voice?.name
               val selectedVoice = (this.argument as TTSSpeaker).voice
               // Two speakers that both lack a voice have null names, and these compare equal, so
               // they count as a match.
               if (voiceName == selectedVoice?.name) {
                  break
               }
               index++
            }
            (this.target as nm).invoke(index != -1)
            return
         }
         4 -> {
            val activity = (this.target as ReaderTTSControl).activity
            val speaker = this.argument as TTSSpeaker
            // Voice needs its own adapter because it is a platform class. With HTML escaping
            // disabled, characters such as < and = are stored as they are.
            val gson: Gson = GsonBuilder().disableHtmlEscaping().registerTypeAdapter(Voice::class.java, VoiceSerializer())
               .create()
            // The speaker JSON is written into the settings object first and then persisted by
            // save.
            activity.readerSettings.setTtsSpeaker(gson.toJson(speaker))
            activity.readerSettings.save()
            // requireNotNull throws IllegalStateException here and below if the panel or the TTS
            // control is missing.
            val panel = requireNotNull(activity.ttsControlPanel)
            panel.speaker = speaker
            panel.updateSpeakerLabel()
            Analytics.logEvent(activity.bookId, "change_speaker", activity.analyticsParams)
            // AI speakers are capped by the control's maximum speed. For example, a stored speed
            // of 2.0 with a maximum of 1.5 gets applied as 1.5, and the speed label is refreshed
            // to 1.5.
            if (speaker.engineType == TTSControl.TTSEngineType.AI) {
               val ttsSpeed = activity.readerSettings.ttsSpeed
               if (ttsSpeed > requireNotNull(activity.ttsControl).getMaxSpeed()) {
                  activity.applyTtsSpeed(requireNotNull(activity.ttsControl).getMaxSpeed())
                  val speedPanel = requireNotNull(activity.ttsControlPanel)
                  ReaderTTSControlPanel.refreshSpeedLabel(speedPanel, requireNotNull(activity.ttsControl).getMaxSpeed())
               }
            }

            return
         }
         5 -> {
            // Kinds 5 through 8 only pass the cast target and argument on to a static helper of
            // the named class.
            NodesManager.a(this.target as NodesManager?, this.argument as EventDispatcher?)
            return
         }
         6 -> {
            ReanimatedModule.d(this.target as ReanimatedModule?, this.argument as UIManagerModule?)
            return
         }
         7 -> {
            ReanimatedModule.b(this.target as ReanimatedModule?, this.argument as ReactApplicationContext?)
            return
         }
         8 -> {
            SharedTransitionManager.a(this.target as SharedTransitionManager?, this.argument as ViewParent?)
            return
         }
         9 -> {
            // Runs the action against the library and subscribes the returned source with three
            // callbacks that each wrap the emitter. The resulting subscription is set as the
            // emitter's disposable.
            val library = LibraryCompletables.getLibrary()
            val maybe = (this.argument as Hk).invoke(library) as io.reactivex.rxjava3.core.k_2
            val emitter = this.target as io.reactivex.rxjava3.core.l_2
            emitter.setDisposable(
               maybe.c(
                  ActionRunnable(emitter, 2),
                  TypeDispatcher(emitter, 2),
                  MaybeCompleter(emitter, 0)
               )
            )
            return
         }
         10 -> {
            val task = this.target as DownloadRetryFunction
            // runCatching turns any exception thrown by the task into a failed result instead of
            // letting it leave run.
            val result = runCatching { task.invoke(LibraryCompletables.getLibrary()) }
            val emitter = this.argument as io.reactivex.rxjava3.core.l_2
            // A success carrying null completes the emitter with no value, while a non-null value
            // is emitted as success.
            if (result.isSuccess) {
               val value = result.getOrNull()
               if (value == null) {
                  emitter.onComplete()
               } else {
                  emitter.onSuccess(value)
               }
            }

            // A Result is either a success or a failure, never both, so the emitter receives
            // exactly one terminal call.
            val error = result.exceptionOrNull()
            if (error != null) {
               emitter.onError(error)
            }

            return
         }
         11 -> {
            val task = this.target as DownloadTaskFunction
            val result = runCatching { task.invoke(LibraryCompletables.getLibrary()) }
            val emitter = this.argument as io.reactivex.rxjava3.core.A_2
            if (result.isSuccess) {
               // Unlike kind 10, a null value is not treated separately here; it goes to onSuccess
               // unchanged.
               emitter.onSuccess(result.getOrNull())
            }

            val error = result.exceptionOrNull()
            if (error != null) {
               emitter.onError(error)
            }

            return
         }
         12 -> {
            // The target function receives the emitter first and the library second; kind 15 uses
            // the same order.
            val emitter = this.argument as io.reactivex.rxjava3.core.A_2?
            val library = LibraryCompletables.getLibrary()
            (this.target as Function2<Any?, Any?, Any?>).invoke(emitter, library)
            return
         }
         13 -> {
            val library = LibraryCompletables.getLibrary()
            // Same pattern as kind 9, but for a completable: one completion callback and one
            // completer, both wrapping the emitter.
            val completable = (this.argument as BookListAction).invoke(library) as io.reactivex.rxjava3.core.a_2
            val emitter = this.target as io.reactivex.rxjava3.core.b_2
            val completer = CompletableCompleter(emitter, 0)
            emitter.setDisposable(completable.e(CompletionCallback(emitter, 4), completer))
            return
         }
         14 -> {
            val library = LibraryCompletables.getLibrary()
            // The single is subscribed with two emitter wrappers, and the resulting subscription
            // is stored on the emitter.
            val single = (this.argument as DeleteNotesAction).invoke(library) as io.reactivex.rxjava3.core.z_2
            val emitter = this.target as io.reactivex.rxjava3.core.A_2
            emitter.setDisposable(
               single.a(
                  PaginationCompletionCallback(emitter, 4),
                  SingleEmitterForwarder(emitter, 1)
               )
            )
            return
         }
         15 -> {
            val emitter = this.argument as io.reactivex.rxjava3.core.b_2?
            val library = LibraryCompletables.getLibrary()
            (this.target as Function2<Any?, Any?, Any?>).invoke(emitter, library)
            return
         }
         // Passes the argument URI straight to the target function; a null URI is passed through
         // as is.
         16 -> {
            (this.target as Function1<Uri?, Any?>).invoke(this.argument as Uri?)
            return
         }
         17 -> {
            val deferred = this.target as DeferredProvider
            // provide may succeed only once. Any second call finds the provider already set and
            // throws before touching the handler.
            val provider = this.argument as Provider?
            if (deferred.provider !== DeferredProvider.NOT_PROVIDED) {
               throw IllegalStateException("provide() can be called only once.")
            }

            val handler: ProviderHandler
            // The handler is swapped out and the provider stored under the lock, so only one
            // caller can take the handler.
            synchronized(deferred) {
               handler = deferred.handler
               deferred.handler = null
               deferred.provider = provider
            }

            // The handler is called after the lock is released, so its code does not run while
            // holding the monitor of the deferred provider.
            handler.handle(provider)
            return
         }
         18 -> {
            val valueSet = this.target as LazyValueSet
            val provider = this.argument as Provider
            synchronized(valueSet) {
               // Until the values list exists, providers are queued. Once it exists,
               // provider.get() is called at once and still inside the lock.
               if (valueSet.values == null) {
                  valueSet.providers.add(provider)
               } else {
                  valueSet.values.add(provider.get())
               }
            }

            return
         }
         19 -> {
            ((this.target as Map.Entry<*, *>).key as EventHandler).handle(this.argument as Event?)
            return
         }
         20 -> {
            (this.target as FontCallback).onTypefaceLoaded(this.argument as Typeface?)
            return
         }
         21 -> {
            (this.target as io.sentry.i).f(this.argument as w1_2?)
            return
         }
         22 -> {
            // Reads the shutdown timeout from the options held in the target's a field and passes
            // it to the argument's m method.
            val shutdownTimeoutMillis = (this.target as io.sentry.x).a.getShutdownTimeoutMillis()
            (this.argument as io.sentry.J_2).m(shutdownTimeoutMillis)
            return
         }
         23 -> {
            val envelope = this.argument as a1_2?
            val integration = this.target as SpotlightIntegration
            try {
               // Missing options throw here; the outer catch logs this as a connection error and
               // nothing is sent.
               val options = integration.a
                  ?: throw IllegalArgumentException("SentryOptions are required to send envelopes.")
               // Falls back to the emulator host address when running on an emulator.
               val connection = SpotlightIntegration.h(
                  if (options.getSpotlightConnectionUrl() != null) integration.a.getSpotlightConnectionUrl()
                  else if (io.sentry.util.f_2.a) "http://10.0.2.2:8969/stream"
                  else "http://localhost:8969/stream"
               )
               // The envelope is serialized into a GZIP stream wrapped around the connection
               // output. Both use blocks close their streams, inner first.
               try {
                  connection.getOutputStream().use { outputStream ->
                     GZIPOutputStream(outputStream).use { stream ->
                        integration.a.getSerializer().b(envelope, stream)
                     }
                  }
               } catch (e: Throwable) {
                  // A failure while writing is logged and not rethrown, so the finally block still
                  // runs.
                  integration.b.c(
                     SentryLevel.ERROR,
                     "An exception occurred while submitting the envelope to the Sentry server.",
                     e
                  )
               } finally {
                  // The response code is read and logged even after a failed write, and then the
                  // connection is passed to SpotlightIntegration.a. If reading the code throws,
                  // the outer catch logs it.
                  val responseCode = connection.getResponseCode()
                  integration.b.g(SentryLevel.DEBUG, "Envelope sent to spotlight: %d", responseCode)
                  SpotlightIntegration.a(connection)
               }
            } catch (e: Exception) {
               integration.b.c(SentryLevel.ERROR, "An exception occurred while creating the connection to spotlight.", e)
            }

            return
         }
         24 -> {
            val integration = this.target as AnrIntegration
            val options = this.argument as SentryAndroidOptions?
            synchronized(integration.c) {
               if (!integration.b) {
                  integration.a(options)
               }
            }

            return
         }
         25 -> {
            val integration = this.target as SystemEventsBreadcrumbsIntegration
            val options = this.argument as p1_2?
            synchronized(integration.f) {
               if (!integration.e) {
                  // The options are cast to SentryAndroidOptions, so any other options type throws
                  // ClassCastException here.
                  integration.a(options as SentryAndroidOptions?)
               }
            }

            return
         }
         26 -> {
            val collector = this.target as io.sentry.android.core.internal.util.h_2
            try {
               // Choreographer.getInstance throws on a thread without a Looper. In that case the
               // error is logged through the argument and j keeps its old value.
               collector.j = Choreographer.getInstance()
            } catch (e: Throwable) {
               (this.argument as io.sentry.android.core.A_2).c(
                  SentryLevel.ERROR,
                  "Error retrieving Choreographer instance. Slow and frozen frames will not be reported.",
                  e
               )
            }

            return
         }
         27 -> {
            val task = this.target as io.sentry.android.replay.l_2
            val options = this.argument as p1_2
            try {
               // Errors from the task are logged through the options logger instead of escaping
               // run. Kind 28 does the same with a different message.
               task.run()
            } catch (e: Throwable) {
               options.getLogger().c(SentryLevel.ERROR, "Failed to execute task WindowRecorder.capture", e)
            }

            return
         }
         28 -> {
            val task = this.target as io.sentry.android.replay.l_2
            val options = this.argument as p1_2
            try {
               task.run()
            } catch (e: Throwable) {
               options.getLogger()
                  .c(SentryLevel.ERROR, "Failed to execute task ReplayIntegration.finalize_previous_replay", e)
            }

            return
         }
         else -> {
            val cache = this.target as io.sentry.cache.g_2
            val user = this.argument as io.sentry.protocol.B_2?
            if (user == null) {
               cache.l("user.json")
            } else {
               cache.o(user, "user.json")
            }

            return
         }
      }
   }
}
