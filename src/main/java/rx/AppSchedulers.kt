package rx

// The app's RxJava schedulers under the names its files import from this package.
typealias AppSchedulers = schedulers.AppSchedulers
