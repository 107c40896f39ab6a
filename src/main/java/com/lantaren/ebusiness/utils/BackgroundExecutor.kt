/*
 * Runs submitted tasks on one shared cached thread pool, reusing idle threads.
 */
package com.lantaren.ebusiness.utils

import java.util.concurrent.Executors

object BackgroundExecutor {

    private val pool = Executors.newCachedThreadPool()

    fun execute(runnable: Runnable) {
        pool.execute(runnable)
    }
}
