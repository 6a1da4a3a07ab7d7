/*
 * Keeps shared, reassignable catalog lists, all empty until set, and resolves a region's cities
 * from the geo pairs.
 */
package ru.ixrovio.app

// Справочники с сервера.
object Catalog {
    var gifts: List<Gift> = emptyList()
    var authority: List<AuthIcon> = emptyList()
    var coins: List<Int> = emptyList()
    var extras: List<Extra> = emptyList()
    var geo: List<Pair<String, List<String>>> = emptyList()

    /**
     * Returns the first matching region's cities, or an empty list when none matches.
     */
    fun citiesOf(region: String): List<String> =
        geo.firstOrNull { it.first == region }?.second ?: emptyList()
}
