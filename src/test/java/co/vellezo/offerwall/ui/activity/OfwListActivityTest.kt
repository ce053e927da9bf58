package co.vellezo.offerwall.ui.activity

import android.content.Intent
import android.view.View
import co.vellezo.offerwall.R
import co.vellezo.offerwall.api.ListApi
import co.vellezo.offerwall.api.OfferwallService
import co.vellezo.offerwall.networks.ApiClient
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerFragment
import com.jalvinor.books.viewer.reader.ReaderSide
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

/** The offerwall's list screen: its tab bar and pager, as the offerwall's list server fills them. */
@RunWith(RobolectricTestRunner::class)
class OfwListActivityTest {
    private val sdkService = ListApi.service
    private var adListRequests = 0
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        // The list server: its first ad list request fails, as with no network; later ones answer.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val (status, body) = when {
                exchange.requestURI.path != "/ads" -> 404 to "{}"
                adListRequests++ == 0 -> 503 to "{}"
                else -> 200 to """{"ads": [], "tabs": [{"id": 1, "name": "전체", "slug": "all"}]}"""
            }
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // As the app points the SDK's list client at the server it picks (RidibooksApp).
        ListApi.service = ApiClient.create(OfferwallService::class.java, "http://127.0.0.1:${server.address.port}/") as OfferwallService
    }

    @After
    fun stopServer() {
        ListApi.service = sdkService
        server.stop(0)
    }

    @Test
    fun aRetryAfterAFailedFirstLoadShowsTheTabs() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(OfwListActivity::class.java, Intent(app, OfwListActivity::class.java)).setup().get()
        val list = screen.supportFragmentManager.findFragmentById(R.id.content_view) as DefaultOfwListPagerFragment

        // The first load fails: the error view offers a retry, which the user taps.
        val errorView = ReaderSide.await { list.errorView }!!
        errorView.findViewById<View>(R.id.btn_reload).performClick()

        // The retry is answered: the error view goes away.
        ReaderSide.await { (adListRequests > 1 && list.errorView == null).takeIf { it } }!!
        assertEquals(listOf("전체"), list.tabBar.items.map { it.name })
    }
}
