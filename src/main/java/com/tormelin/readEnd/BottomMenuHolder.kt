/*
 * Drives the bottom bar of the read-end page, which has one button that adds the current book to
 * the shelf and one that opens the book's start-reading link. setBookInfo stores the book and
 * hides the shelf button once the book is in the shelf. It also starts a background database
 * lookup that sets the read button's label. On success, the add-to-shelf request calls setBookInfo
 * again, so both checks run again. The label job runs in the activity's lifecycle scope, and each
 * new lookup cancels the one before it.
 */
package com.tormelin.readEnd

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.net.RequestUrlBuilder
import app.net.ResultCodes
import com.fenberen.pay.base.R
import com.tormelin.beandata.base.BaseData
import com.tormelin.beandata.readend.Response145.EndChapterBookInfoDto
import com.tormelin.commonlib.common.ActionClickHelper
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.commonlib.common.Toaster
import com.tormelin.commonlib.db.execute.DbExecutor
import com.tormelin.extend.HttpCallback
import com.tormelin.extend.HttpHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import reader.changdu.com.reader.databinding.ReadEndBottomLayoutBinding

/**
 * des: 阅读结束底部菜单
 */
class BottomMenuHolder(val activity: AppCompatActivity, val root:View) {

    // 绑定布局
    private val binding = ReadEndBottomLayoutBinding.bind(root)

    /**
     * Coroutines launched here are cancelled when the activity's lifecycle is destroyed, so a
     * pending label lookup stops with the screen.
     */
    private val scope = activity.lifecycleScope

    /**
     * Null until setBookInfo receives a book. Both click handlers read it, and tapping
     * add-to-shelf sends nothing while it is null.
     */
    private var bookInfo: EndChapterBookInfoDto? = null

    /**
     * Holds the latest label lookup so a newer call can cancel it before launching another.
     */
    private var readBtnJob: Job? = null

    init {
        binding.apply {
            // 加入书架
            addShelfIm.setOnClickListener {
                addToShelf()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            // 立即阅读
            readNowTv.setOnClickListener {
                // The link is read at click time, so it follows whatever book setBookInfo stored
                // last. It is null before any book is set.
                ActionClickHelper.executeAction(it, bookInfo?.startReadingHref)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    // 加入书架
    private fun addToShelf() {
        // Returns without sending a request when no book has been set.
        val bookInfo = this.bookInfo ?: return
        val thisWeakReference: WeakReference<BottomMenuHolder> = WeakReference(this)
        val builder: RequestUrlBuilder = RequestUrlBuilder()
        builder.putParam("BookId",bookInfo.bookId)
        val url: String = builder.buildUrlForTag(ResultCodes.ADD_BOOK_SHELF)
        HttpHelper.getClient().newBuilder<Any>()
            .setResponseClass(Void::class.java)
            .setUrl(url)
            .setRequestCode(ResultCodes.ADD_BOOK_SHELF)
            .setFlag(java.lang.Boolean.TRUE)
            .setCallback(object : HttpCallback<BaseData<Void?>>() {
                override fun onPulled(ndData: BaseData<Void?>) {
                    // Only status 10000 counts as success. Any other status leaves the state
                    // unchanged and shows no message.
                    if (ndData.StatusCode == 10000) {
                        // The book captured when the request was sent is the object marked as in
                        // shelf, even if setBookInfo stored another one in the meantime.
                        bookInfo.isInShelf = true
                        // Re-binding hides addShelfIm, because isInShelf is now true, and re-runs
                        // the read-button label check. It only happens while that book is shown.
                        if (this@BottomMenuHolder.bookInfo === bookInfo) {
                            thisWeakReference.get()?.setBookInfo(bookInfo)
                        }
                        Toaster.toastShort(ResourceExtractor.getString2(R.string.add_book_shelf_tooltip))
                    }
                }

                override fun onError(errorCode: Int, t: Throwable?) {
                    // Any request error shows the no-network toast and leaves the shelf flag
                    // untouched.
                    Toaster.toastShort(ResourceExtractor.getString2(R.string.no_net_toast))
                }
            }).execute<Any>()
    }

    // 检查阅读按钮文本(是否继续阅读)
    private fun checkReadBtnText(bookId:String?){
        if(bookId.isNullOrEmpty()){
            return
        }

        // Cancels a lookup still running for an earlier book so its late result cannot overwrite
        // the label for the current one.
        readBtnJob?.cancel()
        // The full query and the filter run off the main thread, and only the text update switches
        // back to Main.
        readBtnJob = scope.launch(Dispatchers.Default) {
            val list = DbExecutor.getInstance().queryAll()

            val list2 = list?.filter {
                it.bookId == bookId
            }
            // A null query result leaves the label as it is instead of falling back to read-now.
            if(list == null || list2 == null){
                return@launch
            }
            withContext(Dispatchers.Main) {
                // One or more stored rows with a matching bookId select continue_read; no match
                // selects read_now.
                val text = if (list2.isNotEmpty()){
                    ResourceExtractor.getString2(R.string.continue_read)
                }
                else{
                    ResourceExtractor.getString2(R.string.read_now)
                }

                binding.readNowTv.text = text
            }
        }
    }

    // 设置书籍信息
    fun setBookInfo(info:EndChapterBookInfoDto?){
        // The field is replaced even when info is null, which clears the book used by both click
        // handlers. In that case the label and the shelf button keep their previous state.
        bookInfo = info
        if (info == null) {
            return
        }
        // Starts the asynchronous label update. The shelf button visibility below is set at once,
        // without waiting for it.
        checkReadBtnText(info.bookId.toString())
        binding.addShelfIm.visibility = if (info.isInShelf) View.GONE else View.VISIBLE
    }

    // 显示/隐藏
    fun setVisible(isVisible:Boolean){
        binding.root.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
