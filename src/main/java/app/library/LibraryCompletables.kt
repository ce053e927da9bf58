package app.library

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

/**
 * Runs work against the library on the library thread and hands the result on as a stream. A
 * block gets the emitter and the library, and signals the emitter itself.
 */
object LibraryCompletables {

    /** The library of the library thread; only for code that runs there. */
    fun getLibrary(): LibraryRepository = LibraryHelper.getLibrary()

    fun completable(block: (CompletableEmitter, LibraryRepository) -> Any?): Completable =
        Completable.create { emitter -> block(emitter, getLibrary()) }
            .subscribeOn(LibraryHelper.getScheduler())

    fun <T : Any> single(block: (SingleEmitter<T>, LibraryRepository) -> Any?): Single<T> =
        Single.create<T> { emitter -> block(emitter, getLibrary()) }
            .subscribeOn(LibraryHelper.getScheduler())

    fun <T : Any> maybe(block: (MaybeEmitter<T>, LibraryRepository) -> Any?): Maybe<T> =
        Maybe.create<T> { emitter -> block(emitter, getLibrary()) }
            .subscribeOn(LibraryHelper.getScheduler())

    /** Emits what the function returns for the library, or nothing for null. */
    fun maybeFromLibrary(function: (LibraryRepository) -> Any?): Maybe<Any> =
        Maybe.fromCallable<Any> { function(getLibrary()) }
            .subscribeOn(LibraryHelper.getScheduler())

    fun singleFromLibrary(function: (LibraryRepository) -> Any): Single<Any> =
        Single.fromCallable { function(getLibrary()) }
            .subscribeOn(LibraryHelper.getScheduler())
}
