package com.ixvonix.lib

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.SupervisorJob

/** Where a local push comes from, such as "from_idle". */
data class TypeChecker(val source: String) {
    companion object {
        /** The context of a new scope for a push's work: one failed job leaves the others running. */
        @JvmStatic
        fun newScopeContext(): CoroutineContext = SupervisorJob()
    }
}
