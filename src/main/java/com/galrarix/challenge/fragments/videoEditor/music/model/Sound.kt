/*
 * Holds eleven nullable string fields, each defaulting to null, so a Sound can be built from any
 * subset of them.
 */
package com.galrarix.challenge.fragments.videoEditor.music.model

data class Sound(
    var audio: String?=null,
    var created: String?=null,
    var description: String?=null,
    var duration: String?=null,
    var favourite: String?=null,
    var id: String?=null,
    var name: String?=null,
    var publish: String?=null,
    var sound_section_id: String?=null,
    var thum: String?=null,
    var uploaded_by: String?=null
)
