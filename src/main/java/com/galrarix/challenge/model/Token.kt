/*
 * Holds token fields. The three nullable ones start null, card starts as a new CardX, and the
 * strings start empty.
 */
package com.galrarix.challenge.model

class Token {
    var created: Int? = null
    var livemode: Boolean? = null
    var used: Boolean? = null
    var card: CardX = CardX()
    var client_ip: String = ""
    var email: String = ""
    var id: String = ""
    var `object`: String = ""
    var type: String = ""
}
