// Stand-in for the shop backend's sign-in endpoints (part of the stubs/server stand-in): those of ILoginApi.
package server

import kotlin.random.Random

/** ILoginApi: a verification code "sent" to a phone (kept in the store, as an SMS would carry it), sign-in with it. */
fun ShopServer.loginRoutes() {
    route("POST", "ecommerce/member/app/login/verifyCode") { call ->
        val phone = call.arg("phone").orEmpty()
        if (!PHONE.matches(phone)) throw Refused("PHONE_INVALID", "请输入正确的手机号")
        call.store.verifyCodes[phone] = (100000 + Random.nextInt(900000)).toString()
        null
    }
    route("POST", "ecommerce/member/app/login") { call ->
        val phone = call.arg("phone").orEmpty()
        if (call.arg("verifyCode").isNullOrEmpty() || call.store.verifyCodes[phone] != call.arg("verifyCode")) {
            throw Refused("VERIFY_CODE_ERROR", "验证码错误")
        }
        call.store.verifyCodes.remove(phone)
        val user = call.store.user
        val member = user.getAsJsonObject("member")
        // A phone that belongs to no member signs in without a token: the app then asks for an invite code.
        if (member.str("mobile") != phone) json("memberInfo" to json("memberId" to "", "nickName" to phone))
        else json("token" to user.str("token"), "memberInfo" to memberInfo(user))
    }
}

/** The member as the sign-in reply describes it. */
fun memberInfo(user: com.google.gson.JsonObject) = user.getAsJsonObject("member").let { member ->
    json("memberId" to member.str("memberNo"), "nickName" to member.str("memberName"), "avatar" to member.str("avatar"), "userType" to "B")
}
