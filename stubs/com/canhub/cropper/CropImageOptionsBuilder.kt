// A stand-in for the CanHub options builder that hands on to the served cropper: options(uri) { .. } builds the served CropImageContractOptions(uri, CropImageOptions(..)).
package com.canhub.cropper

import android.graphics.Bitmap
import android.net.Uri

/**
 * Collects the settings made in the options block. Anything not set keeps the served cropper's
 * default.
 */
class CropImageOptionsBuilder {
    val cropImageOptions = CropImageOptions()

    fun setGuidelines(guidelines: CropImageView.Guidelines): CropImageOptionsBuilder {
        cropImageOptions.guidelines = guidelines
        return this
    }

    fun setOutputCompressFormat(outputCompressFormat: Bitmap.CompressFormat): CropImageOptionsBuilder {
        cropImageOptions.outputCompressFormat = outputCompressFormat
        return this
    }
}

fun options(uri: Uri?, builder: CropImageOptionsBuilder.() -> Unit): CropImageContractOptions {
    val options = CropImageOptionsBuilder()
    options.builder()
    return CropImageContractOptions(uri, options.cropImageOptions)
}
