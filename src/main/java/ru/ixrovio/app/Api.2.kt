package ru.ixrovio.app

/**
 * Top-level const, so it is inlined at each use and usable in annotations.
 */
const val HOST = "https://service.example"
