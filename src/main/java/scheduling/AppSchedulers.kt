package scheduling

// The app's RxJava schedulers under the names its files import from this package.
typealias AppSchedulers = schedulers.AppSchedulers
typealias UiSchedulers = schedulers.AppSchedulers
typealias SchedulerProvider = schedulers.AppSchedulers
