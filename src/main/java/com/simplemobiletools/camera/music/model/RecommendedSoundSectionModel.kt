/*
 * Non-data class pairing a nullable code with a required list of MessageR.
 */
package com.simplemobiletools.camera.music.model

class RecommendedSoundSectionModel(
    var code:String?= null,
    var msg:List<MessageR>
)
