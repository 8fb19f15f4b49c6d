/*
 * Plain class rather than a data class, so it has no generated equals or toString; it holds one
 * optional SoundsR.
 */
package com.simplemobiletools.camera.music.model

class MessageR(
    var Sound: SoundsR?=null
)
