// Stand-in for Anko's coroutines helper (org.jetbrains.anko.coroutines.experimental), which is not
// served here, on kotlinx.coroutines.
package org.jetbrains.anko.coroutines.experimental

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Starts [block] on a background thread; await() gives its result or rethrows what it threw.
 */
@OptIn(DelicateCoroutinesApi::class)
fun <T> bg(block: () -> T): Deferred<T> = GlobalScope.async(Dispatchers.IO) { block() }
