/*
 * Holds one gift entry with an id, title and integer cost.
 */
package ru.ixrovio.app

data class Gift(val id: String, val title: String, val cost: Int)
