/*
 * Stand-in for the app's content server, which no registry serves: a small HTTP server on the
 * JDK's com.sun.net.httpserver over its own data files in stubs/data. It checks sign-in against
 * users.json, answers the bootstrap values (bootstrap.json) and the content data (content.json),
 * serves the files in files/, packs a news zip from news/<id>/, and takes and keeps test results,
 * progress reports and certificate requests.
 */
package contentserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ContentServer(private val dataDir: File = File("stubs/data")) {
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    // token -> user name
    private val sessions = ConcurrentHashMap<String, String>()

    /** Read from bootstrap.json; a test may change it. */
    val bootstrap: JsonObject = JsonParser.parseString(File(dataDir, "bootstrap.json").readText()).asJsonObject

    /** Every test result and progress report taken: its path (e.g. "content/4/finish") and body. */
    val reports = CopyOnWriteArrayList<Pair<String, JsonObject>>()

    /** Every certificate issued, with the user it belongs to. */
    val certificates = CopyOnWriteArrayList<Pair<String, JsonObject>>()

    val url: String
        get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            exchange.use {
                try {
                    handle(it)
                } catch (e: Exception) {
                    send(it, 500, "{\"message\":\"${e.message}\"}")
                }
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        val body = exchange.requestBody.readBytes().decodeToString()
        if (path == listOf("login")) return login(exchange, JsonParser.parseString(body).asJsonObject)
        // files are public, so that players and web views can load them
        if (path.size == 2 && path[0] == "files") return sendFile(exchange, File(File(dataDir, "files"), path[1]))
        val user = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { sessions[it] }
            ?: return send(exchange, 401, "{\"message\":\"Please sign in.\"}")
        when {
            path == listOf("bootstrap") -> send(exchange, 200, bootstrap.toString())
            path == listOf("content") -> send(exchange, 200, File(dataDir, "content.json").readText())
            path.size == 2 && path[0] == "news" -> sendNews(exchange, File(File(dataDir, "news"), path[1]))
            path.size == 3 && path[0] in listOf("content", "course") -> {
                reports += path.joinToString("/") to JsonParser.parseString(body).asJsonObject
                send(exchange, 200, "{}")
            }
            path == listOf("certificates") && exchange.requestMethod == "POST" -> {
                val certificate = JsonParser.parseString(body).asJsonObject.apply {
                    addProperty("id", certificates.size + 1)
                    addProperty("certificatePngUrl", "${url}files/certificate.png")
                    addProperty("status", "CREATED")
                }
                certificates += user to certificate
                send(exchange, 200, certificate.toString())
            }
            path == listOf("certificates") ->
                send(exchange, 200, gson.toJson(certificates.filter { it.first == user }.map { it.second }))
            else -> send(exchange, 404, "{\"message\":\"Not found.\"}")
        }
    }

    private fun login(exchange: HttpExchange, request: JsonObject) {
        val users = JsonParser.parseString(File(dataDir, "users.json").readText()).asJsonArray.map { it.asJsonObject }
        val user = users.firstOrNull {
            it["user"].asString == request["user"]?.asString && it["password"].asString == request["password"]?.asString
        } ?: return send(exchange, 401, "{\"message\":\"User name or password is wrong.\"}")
        val token = UUID.randomUUID().toString()
        sessions[token] = user["user"].asString
        send(exchange, 200, gson.toJson(mapOf("token" to token)))
    }

    private fun sendFile(exchange: HttpExchange, file: File) {
        if (!file.isFile) return send(exchange, 404, "{\"message\":\"Not found.\"}")
        send(exchange, 200, file.readBytes())
    }

    /** Packs the news folder into a zip, its files at the zip's root. */
    private fun sendNews(exchange: HttpExchange, folder: File) {
        if (!folder.isDirectory) return send(exchange, 404, "{\"message\":\"Not found.\"}")
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { out ->
            folder.walkTopDown().filter { it.isFile }.forEach {
                out.putNextEntry(ZipEntry(it.relativeTo(folder).invariantSeparatorsPath))
                out.write(it.readBytes())
                out.closeEntry()
            }
        }
        send(exchange, 200, zip.toByteArray())
    }

    private fun send(exchange: HttpExchange, code: Int, text: String) = send(exchange, code, text.toByteArray())

    private fun send(exchange: HttpExchange, code: Int, bytes: ByteArray) {
        exchange.sendResponseHeaders(code, bytes.size.toLong().takeIf { it > 0 } ?: -1)
        exchange.responseBody.write(bytes)
    }
}
