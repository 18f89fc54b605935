/*
 * Holds an image source string and passes it to the given ImageRowListener whenever setSrc
 * receives a different value; the constructor's initial value triggers no callback.
 */
package com.fendefen.formation.controls.ui.media

import com.fendefen.formation.interfaces.ImageRowListener

class ImageTrigger(src: String, private val imageRowListener: ImageRowListener) {
    internal var src: String

    init {
        this.src = src
    }

    fun getSrc(): String {
        return src
    }

    fun setSrc(src: String) {
        if (this.src != src) {
            this.src = src
            srcChanged()
        }
    }

    fun srcChanged() {
        imageRowListener.callback(src)
    }

}
