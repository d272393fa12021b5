package stubserver

import com.sun.net.httpserver.HttpServer
import org.junit.rules.ExternalResource
import java.nio.file.Files
import java.nio.file.Paths

/** Starts the RateServer stand-in on a free port for each test and points the app at it through `rates.server`. */
class RateServerRule : ExternalResource() {
    val data = Paths.get("stubs/stubserver")
    /** Units of each code per US dollar, from the stand-in's table. */
    val perUsd = Files.readAllLines(data.resolve("rates.csv")).filter { it.isNotBlank() && !it.startsWith("#") }
        .associate { it.split(",")[0] to it.split(",")[1].toDouble() }
    lateinit var server: HttpServer

    override fun before() {
        server = RateServer.start(0, data)
        System.setProperty("rates.server", "http://127.0.0.1:${server.address.port}")
    }

    override fun after() {
        System.clearProperty("rates.server")
        server.stop(0)
    }
}
