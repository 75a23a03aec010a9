/*
 * Wraps one Versiondata record, defaulting to an empty Versiondata instance.
 */
package com.qualanex.runfish.bean

data class VersionBean(var versiondata:Versiondata = Versiondata())
