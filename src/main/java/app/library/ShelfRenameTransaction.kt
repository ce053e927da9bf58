/*
 * Renames a shelf inside a Realm transaction and records the change as an add_shelf operation
 * through the repository; subscribe runs a fresh copy with executeTransactionAsync, so the emitter
 * completes or fails along with the write.
 */
package app.library

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.realm.Realm

class ShelfRenameTransaction : CompletableOnSubscribe, Realm.Transaction {
    private val uuid: String
    private val name: String
    private val repository: LibraryRepository

    constructor(repository: LibraryRepository, uuid: String, name: String) {
        this.repository = repository
        this.uuid = uuid
        this.name = name
    }

    override fun execute(realm: Realm) {
        // A uuid with no shelf throws, which makes Realm cancel the transaction so neither the
        // name nor the operation is saved.
        val shelf = repository.findShelfByUuid(realm, uuid)!!
        shelf.name = name
        repository.addShelfOperation(realm, "add_shelf", shelf, null, null)
    }

    override fun subscribe(emitter: CompletableEmitter) {
        repository.realm.executeTransactionAsync(
            ShelfRenameTransaction(
                repository,
                uuid,
                name
            ),
            ErrorSuccessCallback(emitter, 2), // 성공했을 때
            ErrorSuccessCallback(emitter, 1) // 에러가 발생했을 때
        )
    }
}
