// Stand-ins for the library internals that CallbackAdapter's library cases and ConfigCacheClient are written
// against (datatransport's metrics store, Firebase Remote Config, ExoPlayer's cue listener): plain classes with
// only the members they call.
package com.ixvonix.lib

import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ListenerRegistry { fun interface Event { fun invoke(listener: Any?) } }

class SyncGuard { fun interface CriticalSection { fun execute(): Any? } }

class DeferredWork { fun interface Action { fun execute(): Any? } }

class LogEncoding

class ConfigHolder(@JvmField val date: Date) {
    fun interface Operation { fun apply(db: Any?): Any? }

    companion object {
        @JvmField
        var logger: LogEncoding? = null
    }
}

fun interface EventUploader { fun upload(): Any? }

fun interface MetricsCollector { fun collect(): Any? }

class ItemList

class PlayerCallbacks { fun interface Listener { fun onCues(cues: ItemList) } }

interface AnalyticsEventListener

class AbtException(message: String) : Exception(message)

fun interface AbtListener { @Throws(AbtException::class) fun replaceAllExperiments(experiments: List<Any?>) }

/** The activated config: its A/B-test experiments. */
class Result(@JvmField val experiments: JSONArray)

class ConfigData(@JvmField val json: String)

class RemoteConfigImpl(@JvmField val cache: ConfigCacheClient, @JvmField val abtListener: AbtListener?) {
    companion object {
        /**
         * Each experiment comes back as the JSONObject itself; Firebase Remote Config instead
         * turns each one into a map of its keys to string values before passing the list on to A/B
         * testing.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseExperiments(descriptions: JSONArray): ArrayList<Any?> =
            ArrayList((0 until descriptions.length()).map { descriptions.getJSONObject(it) })
    }
}

/** Runs the cache's listeners on a pool of the given size. */
class CallbackExecutor(threads: Int) : Executor by Executors.newFixedThreadPool(threads)

class LoadConfigCallable(private val store: ConfigStore) : Callable<ConfigData?> {
    override fun call(): ConfigData? = synchronized(store) {
        store.context.getFileStreamPath(store.fileName).takeIf { it.exists() }?.let { ConfigData(it.readText()) }
    }
}

class WriteConfigCallable(private val client: ConfigCacheClient, private val value: ConfigData) : Callable<Void?> {
    override fun call(): Void? = synchronized(client.store) {
        client.store.context.openFileOutput(client.store.fileName, Context.MODE_PRIVATE).use { it.write(value.json.toByteArray()) }
        null
    }
}

class CacheUpdateContinuation(private val client: ConfigCacheClient, private val value: ConfigData) : SuccessContinuation<Void?, ConfigData> {
    override fun then(result: Void?): Task<ConfigData> = Tasks.forResult(value).also { synchronized(client) { client.cachedTask = it } }
}
