// Stand-in for Smaato's functional interfaces: only the ones CallbackAdapter implements.
package com.smaato.sdk.core.util.fi

fun interface BiFunction<T, U, R> { fun apply(t: T, u: U): R }

fun interface Predicate<T> { fun test(t: T): Boolean }
