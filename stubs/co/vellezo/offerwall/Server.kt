// Stand-in for the offerwall SDK: the server environments the SDK can be pointed at.
package co.vellezo.offerwall

enum class Server {
    Test,
    Development,
    Staging,
    Production,
}
