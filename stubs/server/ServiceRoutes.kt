// Stand-in for the shop backend's app-service endpoints (part of the stubs/server stand-in): ICommonApi's open-screen ads, and the files its links point at (ad images, the upgrade package, the seed's pictures).
package server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

/** The open-screen ads that haven't ended, each with its image's URL on this server; the files, from the seed's "files", else a picture. */
fun ShopServer.serviceRoutes() {
    route("POST", "v2/activity/resource/openScreenAds") { call ->
        val store = call.store
        val now = System.currentTimeMillis()
        json("list" to store.list("openScreenAds").filter { store.time(it.get("endsInHours"))!! > now }.map {
            json("imageUrl" to "${url}files/${it.str("image")}", "startTimeInMillisecond" to store.time(it.get("startsInHours")),
                "endTimeInMillisecond" to store.time(it.get("endsInHours")))
        })
    }
    route("GET", "files/{name}") { call ->
        call.store.obj("files").str(call.arg("name")!!)?.let { Base64.getDecoder().decode(it) } ?: picture(call.arg("name")!!) ?: throw Refused("FILE_NOT_FOUND", "文件不存在")
    }
}

/** A PNG [name] stands for (the seed's pictures: banners, entries, goods, logos, avatars, QR codes): one solid colour drawn from the name. */
private fun picture(name: String): ByteArray? {
    if (!name.endsWith(".png")) return null
    val m = name.hashCode() * -0x61c88647
    val rgb = Color.HSBtoRGB((m ushr 20) / 4096f, if (m and 0x100 != 0) 0.45f else 0.75f, if (m and 0x200 != 0) 0.7f else 0.95f)
    val image = BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 90, 90, IntArray(90 * 90) { rgb }, 0, 90) }
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
