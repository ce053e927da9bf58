/*
 * Wraps one target object and lets it act through several interfaces, with kind and the
 * constructor used deciding what the target must be. The file getters read paths from a
 * FileBundle. The layout methods forward line queries to an Android Layout and find its dominant
 * text color. apply calls the ad repository, perform advances a ViewPager2, and accept branches on
 * kind to update or close an activity. Every method casts target to the type its role needs, so
 * calling one that doesn't match the wrapped object throws ClassCastException.
 */
package io.reactivex.internal.functions

import accessibility.CommandArguments
import accessibility.ViewCommand

import android.text.Layout
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.model.h_2

import attributes.TypeAttributeTranslators

import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.data.source.b_2

import com.google.crypto.tink.internal.x
import com.google.firebase.messaging.y

import com.jalvinor.books.viewer.common.DownloadCountHolder
import com.jalvinor.books.viewer.main.PromiseHolder
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity
import com.jalvinor.books.viewer.main.activity.MainActivity
import com.jalvinor.books.viewer.main.activity.RecentBooksActivity

import consumer.ValueConsumer

import descriptors.ModuleDescriptor

import download.DownloadCallback

import errors.ErrorReporter

import extensions.Extensions

import files.FileProvider

import kotlin.reflect.jvm.internal.impl.builtins.jvm.j
import kotlin.reflect.jvm.internal.impl.load.kotlin.g_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.l_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.m_2
import kotlin.reflect.jvm.internal.impl.storage.k_2
import kotlin.reflect.jvm.internal.impl.types.checker.n_2

import login.LoginFragment2

import packages.PackageFragmentProvider

import platform.ClassPartsProvider
import platform.DeclarationFilter
import platform.PlatformDefaults

import reader.EpubReaderState

import state.State
import state.StateData

import storage.FileBundle

import java.io.File

// One class serving several roles; kind selects which one and what target holds.
class a_2(val target: Any, val kind: Int) :
  EpubReaderState,
  io.sentry.android.replay.util.a_2,
  ViewCommand,
  ValueConsumer,
  FileProvider {

  /**
   * Builds deserialization components from the given parts and wraps the result with kind 4.
   */
  constructor(
    storageManager: k_2,
    moduleDescriptor: ModuleDescriptor,
    classDataFinder: x,
    annotationAndConstantLoader: g_2,
    packageFragmentProvider: PackageFragmentProvider,
    notFoundClasses: y,
    kotlinTypeChecker: n_2,
    typeAttributeTranslators: TypeAttributeTranslators,
  ) : this(
    createComponents(
      storageManager,
      moduleDescriptor,
      classDataFinder,
      annotationAndConstantLoader,
      packageFragmentProvider,
      notFoundClasses,
      kotlinTypeChecker,
      typeAttributeTranslators,
    ),
    4,
  )

  /**
   * Wraps a text Layout with kind 2 for the line and color queries below.
   */
  constructor(layout: Layout) : this(layout, 2)

  override fun getFourthFile(): File = (target as FileBundle).fourthFile

  /**
   * A null core gives a null state rather than an exception.
   */
  override fun getState(): State? = (target as FileBundle).core?.c as StateData?

  override fun getCoreFile(): File = (target as FileBundle).core.b as File

  override fun getFirstFile(): File = (target as FileBundle).firstFile

  override fun getThirdFile(): File = (target as FileBundle).thirdFile

  override fun getFifthFile(): File = (target as FileBundle).fifthFile

  override fun getSecondFile(): File = (target as FileBundle).secondFile

  // Color of the longest foreground-colored span, forced to full opacity.
  override fun h(): Int? {
    val w = target as Layout
    val s = w.text
    if (s !is Spanned) return null
    // Gathers every ForegroundColorSpan over the whole text, whether or not spans overlap.
    val spans = s.getSpans(0, s.length, ForegroundColorSpan::class.java)
    // Starting at Int.MIN_VALUE lets the first span with valid bounds win, even one of length
    // zero.
    var maxLength = Int.MIN_VALUE
    var rgb: Int? = null
    for (span in spans) {
      val spanStart = s.getSpanStart(span)
      val spanEnd = s.getSpanEnd(span)
      // A start or end of -1 means the span is no longer attached to the text, so it is skipped.
      if (spanStart == -1 || spanEnd == -1) {
        continue
      }
      val spanLength = spanEnd - spanStart
      // The comparison is strict, so of two equally long spans the earlier one keeps its color;
      // spans of lengths 3 then 5 give the second span's color.
      if (spanLength > maxLength) {
        maxLength = spanLength
        rgb = span.foregroundColor
      }
    }
    // ORing with 0xFF000000 sets the alpha byte, so 0x00FF0000 becomes opaque 0xFFFF0000; no
    // usable span leaves null.
    return rgb?.let { it or -16777216 }
  }

  override fun f(): Int = (target as Layout).getLineCount()

  override fun b(line: Int): Int = (target as Layout).getLineTop(line)

  override fun e(line: Int): Int = (target as Layout).getLineStart(line)

  override fun n(line: Int): Int = (target as Layout).getLineBottom(line)

  override fun i(line: Int): Int = (target as Layout).getLineVisibleEnd(line)

  override fun j(line: Int): Int = (target as Layout).getEllipsisCount(line)

  /**
   * The horizontal position is taken from the character offset alone.
   */
  override fun c(line: Int, offset: Int): Float = (target as Layout).getPrimaryHorizontal(offset)

  override fun apply(value: Any?): Any? {
    // Only a two-element array is accepted; any other size throws, naming the size received.
    val args = value as Array<*>
    when (args.size) {
      2 -> {
        val arg0 = args[0]
        val arg1 = args[1]
        return AdRepository.e((target as b_2).a, arg0, arg1)
      }

      else -> throw IllegalArgumentException("Array of size 2 expected but got " + args.size)
    }
  }

  override fun perform(view: View, arguments: CommandArguments): Boolean {
    // The target page is the one after the page currently shown by the passed view.
    val currentIndex = (view as ViewPager2).getCurrentItem() + 1
    // The pager that moves is read from the wrapped h_2, not taken from the view argument.
    val vp = (this.target as h_2).e as ViewPager2
    // The smooth scroll happens only when vp.r is set; the command reports true either way.
    if (vp.r) {
      vp.d(currentIndex, true)
    }
    return true
  }

  override fun accept(value: Any?) {
    // Kinds 6 and 7 have their own branches; any other kind finishes the wrapped
    // RecentBooksActivity.
    when (kind) {
      6 -> {
        val holder = value as DownloadCountHolder
        (this.target as LibraryGroupBooksActivity).downloadCountStatusViewLazy.value.update(holder.count)
      }

      7 -> {
        val holder = value as PromiseHolder
        val fragments = (this.target as MainActivity).supportFragmentManager.c.f()
        // True only if some resumed LoginFragment2 can handle back; no fragments gives false.
        val canBackPress = fragments.any { f -> f.isResumed && f is LoginFragment2 && f.canBackPressHandle() }
        holder.promise.resolve(canBackPress)
      }

      else -> {
        (this.target as RecentBooksActivity).finish()
      }
    }
  }

  private companion object {
    fun createComponents(
      storageManager: k_2,
      moduleDescriptor: ModuleDescriptor,
      classDataFinder: x,
      annotationAndConstantLoader: g_2,
      packageFragmentProvider: PackageFragmentProvider,
      notFoundClasses: y,
      kotlinTypeChecker: n_2,
      typeAttributeTranslators: TypeAttributeTranslators,
    ): l_2 {
      // A built-ins object that is not of type j leaves both providers on their platform defaults.
      val builtIns = moduleDescriptor.builtIns as? j
      // This one empty list is passed both to the component constructor and to the
      // DownloadCallback.
      val list = emptyList<Nothing>()
      // Without JVM built-ins, fall back to the platform defaults
      val partsProvider: ClassPartsProvider = builtIns?.I() ?: PlatformDefaults.partsProvider
      // The same I() call supplies both providers, so the two stay consistent.
      val declarationFilter: DeclarationFilter = builtIns?.I() ?: PlatformDefaults.declarationFilter
      return l_2(
        storageManager,
        moduleDescriptor,
        classDataFinder,
        annotationAndConstantLoader,
        packageFragmentProvider,
        ErrorReporter.DEFAULT,
        kotlin.reflect.jvm.internal.impl.load.kotlin.j.b,
        list,
        notFoundClasses,
        partsProvider,
        declarationFilter,
        Extensions.registry,
        kotlinTypeChecker,
        DownloadCallback(storageManager, list),
        typeAttributeTranslators.translators,
        m_2.f,
      )
    }
  }
}
