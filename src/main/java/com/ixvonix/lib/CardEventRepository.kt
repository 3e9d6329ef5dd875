package com.ixvonix.lib

import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.CardEventResponse
import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * The card event as the app last loaded it (currentEvent). process runs CardEventProcessor on a
 * response: the saved painting states go into its pictures, and the event is recorded.
 */
class CardEventRepository {
    @JvmField
    var currentEvent: CardEventInfo? = null

    fun process(response: CardEventResponse): Single<CardEventResponse> = CreateSingle.create(CardEventProcessor(response, this))
}

/** RxJava's SingleOnSubscribe, as the card event processor implements it. */
interface SubscribeAction {
    fun subscribe(emitter: ResultEmitter)
}

/** RxJava's SingleEmitter, as the card event processor receives it. */
interface ResultEmitter {
    fun onSuccess(value: Any)
}

/** Single.create under the processor's names; the action's emitter hands its result on to RxJava's. */
object CreateSingle {
    class Emitter(private val emitter: SingleEmitter<Any>) : ResultEmitter {
        override fun onSuccess(value: Any) = emitter.onSuccess(value)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : Any> create(action: SubscribeAction): Single<T> = Single.create<Any> { action.subscribe(Emitter(it)) } as Single<T>
}

/** Kotlin's split on text, as the Java files call it. */
object StringUtils {
    @JvmStatic
    fun split(text: CharSequence, delimiters: Array<String>): List<String> = text.split(*delimiters)
}
