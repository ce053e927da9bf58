package util

// The app's RxJava schedulers under the name its files import from this package.
typealias TaskSchedulers = schedulers.AppSchedulers
