package com.norsalix.art.model

/** A card event as loaded, for CardEventProcessor. */
class CardEventResponse(val cardEventInfo: CardEventInfo?)
