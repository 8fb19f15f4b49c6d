/*
 * Pairs an optional code with a required list of MessageR entries.
 */
package com.galrarix.challenge.fragments.videoEditor.music.model

class RecommendedSoundSectionModel(
    var code:String?=null,
    var msg:List<MessageR>,
)
