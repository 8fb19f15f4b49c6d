/*
 * Pairs a file path with a flag that marks it as an image file.
 */
package com.galrarix.challenge.fragments.user

class Paths {
    var isImageFile = false
    var filePath = ""

}
