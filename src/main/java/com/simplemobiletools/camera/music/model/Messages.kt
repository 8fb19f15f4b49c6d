/*
 * Bundles optional Sounds, SoundFavourite and User objects, each defaulting to null.
 */
package com.simplemobiletools.camera.music.model

data class Messages(
    var Sound: Sounds?=null,
    var SoundFavourite: SoundFavourite?=null,
    var User: User?=null
)
