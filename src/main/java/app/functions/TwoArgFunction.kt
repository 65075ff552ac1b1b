package app.functions

typealias TwoArgFunction = (Any?, Any?) -> Any?
