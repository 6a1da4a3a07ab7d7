package ru.ixrovio.app
