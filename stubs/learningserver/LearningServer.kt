// Stand-in for the app's learning server, which can't be had here: it answers the app's calls from the records it
// keeps, loaded from a JSON file: {"<openId>": {"days": {"<yyyy-MM-dd>": {"Word": 1, "Qa": 2, ...}},
// "lessons": {"<superOrder>-<order>": <record>}}}. Arguments: the file, then the port (default 8090).
package learningserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList

class LearningServer(records: Path, port: Int) {
    companion object {
        /** The port NetService.BASE_URL names. */
        const val DEFAULT_PORT = 8090
        private val KINDS = listOf("Word", "Phrase", "Sentence", "Section", "Text", "Qa", "Expand")

        @JvmStatic
        fun main(args: Array<String>) {
            LearningServer(Path.of(args[0]), args.getOrNull(1)?.toInt() ?: DEFAULT_PORT)
        }
    }

    val rewards = CopyOnWriteArrayList<JsonObject>()
    private val users = JsonParser.parseString(Files.readString(records)).asJsonObject
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        server.createContext("/honor") { reply(it, honor(read(it))) }
        server.createContext("/learnRecord/") { reply(it, learnRecord(it.requestURI.path.split("/"))) }
        server.createContext("/reward") { reply(it, reward(read(it))) }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Today's and all-time counts; the posted expandTime minutes are added to today's first. */
    @Synchronized
    private fun honor(request: JsonObject): JsonObject {
        val result = JsonObject()
        val user = users.getAsJsonObject(request["openId"].asString) ?: return result
        val days = child(user, "days")
        val today = child(days, LocalDate.now().toString())
        today.addProperty("Expand", count(today, "Expand") + request["expandTime"].asInt)
        val data = JsonObject()
        for (kind in KINDS) {
            data.addProperty("today$kind", count(today, kind))
            data.addProperty("total$kind", days.entrySet().sumOf { count(it.value.asJsonObject, kind) })
        }
        result.add("data", data)
        return result
    }

    /** path: /learnRecord/{openId}/{superOrder}/{order} */
    @Synchronized
    private fun learnRecord(path: List<String>): JsonElement? =
        users.getAsJsonObject(path[2])?.getAsJsonObject("lessons")?.get("${path[3]}-${path[4]}")

    @Synchronized
    private fun reward(request: JsonObject): JsonElement? {
        rewards.add(request)
        val user = users.getAsJsonObject(request["openId"].asString) ?: return null
        user.addProperty("points", count(user, "points") + request["value"].asInt)
        return user["points"]
    }

    private fun child(record: JsonObject, key: String) = record.getAsJsonObject(key) ?: JsonObject().also { record.add(key, it) }

    private fun count(record: JsonObject, key: String) = record[key]?.asInt ?: 0

    private fun read(exchange: HttpExchange) = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject

    /** The JSON, or 404 where there is none. */
    private fun reply(exchange: HttpExchange, body: JsonElement?) {
        val bytes = body?.toString()?.toByteArray() ?: ByteArray(0)
        exchange.sendResponseHeaders(if (body == null) 404 else 200, if (body == null) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
        exchange.close()
    }
}
