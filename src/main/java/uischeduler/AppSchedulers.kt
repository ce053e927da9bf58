package uischeduler

// The app's RxJava schedulers under the names its files import from this package.
typealias UiSchedulers = schedulers.AppSchedulers
