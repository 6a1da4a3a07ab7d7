package ru.ixrovio.app

/** Значение по умолчанию для элемента списка: всегда null. */
object NullItemKey : (Any?) -> Any? { override fun invoke(v: Any?) = null }
