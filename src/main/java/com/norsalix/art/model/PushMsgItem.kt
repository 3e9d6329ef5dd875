package com.norsalix.art.model

/** A push message as the app keeps it. */
class PushMsgItem
