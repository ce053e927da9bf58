package threading

// The app's RxJava schedulers under the names its files import from this package.
typealias SchedulerProvider = schedulers.AppSchedulers
