/*
 * Helpers that walk a file tree: calculateSize adds up the lengths of the regular files under a
 * path, and deleteRecursively deletes the files it reaches.
 */
package com.qualanex.runfish.base.common.util

import java.io.File

fun File.calculateSize() : Long{
    var size = 0L
    try {
        if (isFile){
            size += length()
        }
        if (isDirectory){
            listFiles()!!.forEach { file ->
                size+=file.calculateSize()
            }
        }
    }catch (e : Exception){
        // If reading fails, the error is printed and the total gathered so far is returned.
        e.printStackTrace()
    }
    return size
}

fun File.deleteRecursively(){
    if (isFile){
        delete()
    }
    if (isDirectory){
        listFiles()?.forEach { file ->
            file.deleteRecursively()
        }
    }
}
