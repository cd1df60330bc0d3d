/*
 * Lazily creates one shared single-thread executor, so exposure tasks submitted to it run one at a
 * time in submission order.
 */
package com.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Description ：曝光线程池
 */
class ExposurePoolService {
    companion object {
        private var executorService : ExecutorService? = null

        @JvmStatic
        fun getExecutorService() : ExecutorService{
            if(executorService == null){
                executorService = Executors.newSingleThreadExecutor()
            }
            return executorService!!
        }
    }
}
