package utils

/** One row of the topic list. */
class Item(val title: String?)
