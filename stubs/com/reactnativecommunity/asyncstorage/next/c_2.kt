// Stand-in for @react-native-async-storage/async-storage's native storage (npm, no Maven
// artifact), named as the app's code names it: one stored entry, a key and its value.
package com.reactnativecommunity.asyncstorage.next

data class c_2(val key: String, val value: String?)
