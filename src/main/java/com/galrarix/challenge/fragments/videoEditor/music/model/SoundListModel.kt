/*
 * Holds three required non-null strings: name, time and songUrl.
 */
package com.galrarix.challenge.fragments.videoEditor.music.model

class SoundListModel(
    val name:String,
    val time:String,
    val songUrl:String
) {

}
