@file:JvmName("QrCodeKt")

package com.qualanex.runfish.mine.ui

import android.graphics.Bitmap
import android.text.TextUtils

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

import java.util.Hashtable

/**
 * @desc 生成二维码
 * @param content 二维码内容，字符串格式
 * @param QR_WIDTH 二维码的宽
 * @param QR_HEIGHT 二维码的高
 * @param CHARACTER_SET 编码方式，一般这样写就好了：UTF-8
 * @param ERROR_CORRECTION 容错等级，一般为 M
 * @param MARGIN 二维码周围的白色区域大小，为 1 到 4
 * @param BLACK 二维码的前景色，一般是黑色
 * @param WHITE 二维码的背景色，一般是白色
 */
fun encodeQrCode(
    content: String,
    QR_WIDTH: Int,
    QR_HEIGHT: Int,
    CHARACTER_SET: String = "UTF-8",
    ERROR_CORRECTION: String = "",
    MARGIN: String = "1",
    BLACK: Int = -0x1000000,
    WHITE: Int = -0x1
): Bitmap? {

    // Empty content and negative sizes give null instead of a bitmap.
    if (TextUtils.isEmpty(content)) {
        return null
    }
    if (QR_WIDTH < 0 || QR_HEIGHT < 0) {
        return null
    }

    try {
        val hints = Hashtable<EncodeHintType, Any>()
        // 字符编码
        if (!TextUtils.isEmpty(CHARACTER_SET)) {
            hints[EncodeHintType.CHARACTER_SET] = CHARACTER_SET
        }
        // 容错等级 有4个等级 中 L(7%), M(15%), Q(25%), H(30%)
        if (!TextUtils.isEmpty(ERROR_CORRECTION)) {
            // Left empty by default, so no level hint is set; a value is passed as the level name,
            // such as "M".
            hints[EncodeHintType.ERROR_CORRECTION] = ERROR_CORRECTION
        }
        // 调整二维码四周的白边大小， 取值为 1-4
        if (!TextUtils.isEmpty(MARGIN)) {
            hints[EncodeHintType.MARGIN] = MARGIN
        }

        // 生成二维码
        val bitMatrix = QRCodeWriter().encode(
            content, BarcodeFormat.QR_CODE,
            QR_WIDTH, QR_HEIGHT, hints
        )
        // 将生成的二维码用像素点记录下来
        val pixels = IntArray(QR_WIDTH * QR_HEIGHT)
        // Row-major fill: with width 200, module (3, 2) lands at index 2 * 200 + 3 = 403.
        for (y in 0 until QR_HEIGHT) {
            for (x in 0 until QR_WIDTH) {
                // Set modules take BLACK (opaque 0xFF000000) and unset ones WHITE (opaque
                // 0xFFFFFFFF).
                if (bitMatrix.get(x, y)) {
                    pixels[y * QR_WIDTH + x] = BLACK
                } else {
                    pixels[y * QR_WIDTH + x] = WHITE
                }
            }
        }
        // 新建一个 bitmap，宽高为生成的二维码的宽高
        val bitmap = Bitmap.createBitmap(
            QR_WIDTH,
            QR_HEIGHT, Bitmap.Config.ARGB_8888
        )
        // 将刚才生成二维码的像素点赋值给 bitmap
        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT)

        return bitmap
    } catch (e: WriterException) {
    }

    // Reached when encoding throws WriterException, so the caller gets null as for bad input.
    return null
}
