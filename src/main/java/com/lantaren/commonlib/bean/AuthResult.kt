package com.lantaren.commonlib.bean

/**
 * An authorisation answer of the payment service; with removeBrackets the braces around the
 * result text are dropped.
 */
class AuthResult(rawResult: Map<String, String>, removeBrackets: Boolean) : PayResult() {

    init {
        readResult(rawResult)
        if (removeBrackets) {
            result = result?.removePrefix("{")?.removeSuffix("}")
        }
    }
}
