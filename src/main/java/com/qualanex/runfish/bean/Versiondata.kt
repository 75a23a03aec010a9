package com.qualanex.runfish.bean

/**
 * Every field has a default, so Versiondata() builds an empty instance.
 */
data class Versiondata(
    var downloadurl:String = "",//apk下载地址
    var enforce:Int = 0,//是否必须更新
    var is_have:Int = 0,//是否存在新版本
    var newversion:String = "",//最新版本号
    var packagesize:String = "",//包的大小
    var upgradetext:String = "",//内容
    var version:String = ""//当前版本号
)
