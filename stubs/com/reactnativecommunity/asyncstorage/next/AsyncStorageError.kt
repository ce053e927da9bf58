// Stand-in for @react-native-async-storage/async-storage's native storage (npm, no Maven
// artifact): a failure of the storage, with the message reported to JavaScript.
package com.reactnativecommunity.asyncstorage.next

class AsyncStorageError(val errorMessage: String) : Exception(errorMessage)
