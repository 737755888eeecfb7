package com.gartalor.base.data.network.result.ibm

/** The file type of an in-bay frame's art. */
enum class ImageFileType { SVG, PNG }
