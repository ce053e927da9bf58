package com.jalvinor.books.viewer.main.activity

/**
 * Which task an activity belongs to: the main screens or the reader. A reader activity restored
 * after process death reopens the last book.
 */
object RidiActivity {
    enum class AffinityTag { MAIN, READER }
}
