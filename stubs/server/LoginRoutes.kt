// Stand-in for the shop backend's sign-in endpoints (part of the stubs/server stand-in): those of ILoginApi and IMessageApi's device-token unbind.
package server

import com.google.gson.JsonObject
import kotlin.random.Random

/**
 * ILoginApi: a verification code "sent" to a phone (kept in the store, as an SMS would carry it), sign-in with it;
 * WeChat sign-in, where no WeChat server can be asked: an auth code stands for the WeChat user "wx-<code>";
 * a new account needs an unused invitation code of a member, and is kept in the store's "members".
 */
fun ShopServer.loginRoutes() {
    route("POST", "ecommerce/member/app/login/verifyCode") { call -> sendCode(call) }
    route("POST", "ecommerce/member/app/channel/bindVerifyCode") { call -> sendCode(call) }
    route("POST", "ecommerce/member/app/login") { call ->
        val phone = checkCode(call)
        // A phone that belongs to no member signs in without a token: the app then asks for an invite code.
        members(call.store).firstOrNull { it.getAsJsonObject("member").str("mobile") == phone }?.let { signedIn(it) }
            ?: json("memberInfo" to json("memberId" to "", "nickName" to phone))
    }
    route("POST", "ecommerce/member/app/login/channel") { call ->
        val channelUserId = wechatUser(call)
        // A WeChat user bound to no member gets its channel user id back, to bind a phone to.
        members(call.store).firstOrNull { it.str("channelUserId") == channelUserId }?.let { signedIn(it) }
            ?: json("memberInfo" to json("memberId" to "", "nickName" to channelUserId, "channelUserId" to channelUserId))
    }
    route("POST", "ecommerce/member/app/channel/bindPhone") { call ->
        signedIn(bind(call, call.arg("phone").orEmpty(), wechatUser(call)))
    }
    route("POST", "ecommerce/member/app/channel/bindPhoneAndChannelId") { call ->
        // The invitation code is checked before the verification code is used up.
        val phone = checkCode(call, useUp = false)
        signedIn(bind(call, phone, call.arg("channelUserId").orEmpty())).also { call.store.verifyCodes.remove(phone) }
    }
    route("POST", "ecommerce/member/app/logout") { call ->
        if (call.userOrNull()?.str("token") != call.arg("token")) throw Refused("TOKEN_INVALID", "登录已失效")
        null
    }
    route("GET", "v2/ecommerce/app/message/unbindDeviceToken") { call -> call.user().remove("deviceToken"); null }
}

private fun sendCode(call: Call): Any? {
    val phone = call.arg("phone").orEmpty()
    if (!PHONE.matches(phone)) throw Refused("PHONE_INVALID", "请输入正确的手机号")
    call.store.verifyCodes[phone] = (100000 + Random.nextInt(900000)).toString()
    return null
}

/** The phone of a call whose verification code is the one last sent to it; the code is used up unless [useUp] is false. */
private fun checkCode(call: Call, useUp: Boolean = true): String {
    val phone = call.arg("phone").orEmpty()
    if (call.arg("verifyCode").isNullOrEmpty() || call.store.verifyCodes[phone] != call.arg("verifyCode")) {
        throw Refused("VERIFY_CODE_ERROR", "验证码错误")
    }
    if (useUp) call.store.verifyCodes.remove(phone)
    return phone
}

private fun wechatUser(call: Call): String =
    call.arg("code")?.takeIf { it.isNotBlank() }?.let { "wx-$it" } ?: throw Refused("WECHAT_AUTH_FAILED", "微信授权失败")

/** The seed's user and the accounts made since. */
private fun members(store: ShopStore) = listOf(store.user) + store.list("members")

/** Binds the WeChat user to the member of [phone], or makes a new member with an unused invitation code. */
private fun bind(call: Call, phone: String, channelUserId: String): JsonObject {
    val store = call.store
    members(store).firstOrNull { it.str("channelUserId") == channelUserId }?.let { throw Refused("CHANNEL_BOUND", "该微信已绑定其他手机号") }
    members(store).firstOrNull { it.getAsJsonObject("member").str("mobile") == phone }?.let {
        it.addProperty("channelUserId", channelUserId)
        return it
    }
    if (!PHONE.matches(phone)) throw Refused("PHONE_INVALID", "请输入正确的手机号")
    val code = call.arg("invitationCode").orEmpty()
    val owner = members(store).firstOrNull { code in it.getAsJsonObject("invitationCodes").strings("unusedList") }
        ?: throw Refused("INVITATION_CODE_INVALID", "邀请码无效")
    val codes = owner.getAsJsonObject("invitationCodes")
    codes.setStrings("unusedList", codes.strings("unusedList") - code)
    codes.setStrings("usedList", codes.strings("usedList") + code)
    val memberNo = "M${1001 + members(store).size}"
    val member = json("token" to "member-${memberNo.drop(1)}-token", "channelUserId" to channelUserId,
        "member" to json("memberNo" to memberNo, "memberName" to phone, "mobile" to phone, "avatar" to ""),
        "levelInfo" to JsonObject(), "balance" to "0.00", "funds" to emptyList<Any>(),
        "invitationCodes" to json("unusedList" to emptyList<Any>(), "usedList" to emptyList<Any>()), "invitedBy" to code)
    store.add("members", member)
    return member
}

private fun signedIn(user: JsonObject) = json("token" to user.str("token"), "memberInfo" to memberInfo(user))

/** The member as the sign-in reply describes it. */
fun memberInfo(user: JsonObject) = user.getAsJsonObject("member").let { member ->
    json("memberId" to member.str("memberNo"), "nickName" to member.str("memberName"), "avatar" to member.str("avatar"), "userType" to "B")
}
