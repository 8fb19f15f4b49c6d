/*
 * Mutable question-and-answer pair whose fields start as empty strings rather than null.
 */
package com.galrarix.challenge.model

class Questionarrie {
    var question = ""

    var answer = ""
}
