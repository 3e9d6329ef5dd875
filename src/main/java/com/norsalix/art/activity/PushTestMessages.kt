package com.norsalix.art.activity

/** Push actions. */
object Constant {
    /** Shows the message in the bundle's "msg" at once, as if it had been pushed. */
    const val ACTION_MSG_FAKE = "action_msg_fake"
}

/** A push message of notification style [style], in the server's format. */
private fun testPushMessage(style: Int, pubId: Int) =
    "{\"data\":{\"content\":{\"notification\":{\"style\":$style,\"subTitle\":\"Tap to paint\"," +
        "\"targetInfo\":{\"targetThemeInfo\":{\"themeKey\":\"\"},\"targetType\":103,\"targetValue\":\"0CVWKGXRP8\"}," +
        "\"title\":\"style $style\"}},\"endTime\":\"2032-01-01 00:00:00\",\"msgType\":1,\"pubId\":$pubId," +
        "\"startTime\":\"2023-01-08 00:00:00\",\"trigCondition\":101,\"trigDelay\":0},\"errorCode\":0,\"errorMsg\":\"ok\"}"

val PushMsgToNatStyle1 = testPushMessage(1, 10001)
val PushMsgToNatStyle2 = testPushMessage(2, 10002)
val PushMsgToNatStyle3 = testPushMessage(3, 10003)
val PushMsgToNatStyle4 = testPushMessage(4, 10004)
val PushMsgToNatStyle5 = testPushMessage(5, 10005)

/** Local calendar reminders. */
object LocalCalendarPushRule {
    /** A calendar reminder (message type 2) to show at once. */
    val FAKE_MSG = testPushMessage(1, 20001).replace("\"msgType\":1", "\"msgType\":2")
}
