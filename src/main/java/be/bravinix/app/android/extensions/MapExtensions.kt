/*
 * Builds a pair array from a map, dropping entries whose value is null.
 */
package be.bravinix.app.android.extensions

fun <K, V> Map<K, V?>.toVarargArray(): Array<Pair<K, V>> =
  filterValues { it != null }.map { it.key to it.value!! }.toTypedArray()
