/*
 * RxJava consumer that accepts a Disposable and does nothing with it.
 */
package com.qualanex.runfish.order.ui

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DisposableConsumer : Consumer<Disposable> {
    override fun accept(t: Disposable) {
    }
}
