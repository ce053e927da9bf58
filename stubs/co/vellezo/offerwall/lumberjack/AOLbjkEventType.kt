// Stand-in for the offerwall SDK's event logger (not served): the kind of a logged event, sent as
// its value. Nothing in the app logs an event of its own kind.
package co.vellezo.offerwall.lumberjack

enum class AOLbjkEventType(val value: String)
