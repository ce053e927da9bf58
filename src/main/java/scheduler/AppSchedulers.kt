package scheduler

// The app's RxJava schedulers under the names its files import from this package.
typealias MainThreadScheduler = schedulers.AppSchedulers
