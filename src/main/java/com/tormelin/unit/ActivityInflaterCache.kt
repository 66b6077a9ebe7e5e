package com.tormelin.unit

import android.app.Activity
import com.tormelin.frame.inflate.AsyncLayoutInflater

// Activity级键值对缓存，管理每个 Activity 对应的 AsyncLayoutInflater
object ActivityInflaterCache {
    // 存储：Activity 的 hashCode -> AsyncLayoutInflater
    private val inflaters = HashMap<Int, AsyncLayoutInflater?>()
    //获取或创建 inflater，Activity 无效或无线程池时返回 null
    @JvmStatic
    fun getOrCreateInflater(activity: Activity): AsyncLayoutInflater? {
        // 1. 先尝试获取，若存在则直接返回
        if (getInflater(activity) == null) {
            // 使用统一的异步线程池
            val executorService = ExecutorManager.getInstance().executor ?: return null
            // Checked only after an executor is found; for a finishing or destroyed Activity
            // nothing is created or cached.
            if (ActivityStateChecker.isInvalid(activity)) {
                return null
            }
            // 2. 不存在则创建新的 inflater
            val newInflater = AsyncLayoutInflater(activity, executorService)

            // 3. put 到缓存，并返回
            setInflater(activity, newInflater)
        }
        // Read back through getInflater so the returned value passes the same finishing/destroyed
        // check.
        return getInflater(activity)
    }

    // 获取 inflater（需内部验证 Activity 状态）
    @JvmStatic
    fun getInflater(activity: Activity): AsyncLayoutInflater? {
        // 检查 Activity 是否有效（未 finishing 且未 destroyed）
        if (activity.isFinishing || activity.isDestroyed) {
            // 若 Activity 已销毁，顺便清理缓存中的资源
            inflaters[activity.hashCode()] = null // Activity 无效，返回 null
            // The key is kept with a null value rather than removed; only removeInflater drops it.
            return null
        }
        return inflaters[activity.hashCode()] // 从缓存中获取（可能为 null）
    }

    // 获取全部
    @JvmStatic
    val getInflaters: Map<Int, AsyncLayoutInflater?>
        get() {
            // Exposes the live map itself, so callers see later puts and removals.
            return inflaters
        }

    @JvmStatic
    fun removeInflater(activity: Activity): AsyncLayoutInflater? {
        return inflaters.remove(activity.hashCode())
    }

    // 设置/更新 inflater
    @JvmStatic
    fun setInflater(activity: Activity, inflater: AsyncLayoutInflater?) {
        inflaters.put(activity.hashCode(), inflater)
    }
}
