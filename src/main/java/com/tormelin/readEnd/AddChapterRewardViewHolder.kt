/*
 * Fills a lazily inflated reading-end card with a group reward offer: up to three avatars, a
 * countdown, a tip and an author name, all taken from Response145.teamAddMores. onViewInflated
 * must run before onBindView, because it creates the binding and the avatar array that onBindView
 * reads. New TeamAddMore data reaches the card two ways: the activity-scoped BookDetailViewModel
 * LiveData, and a network reload fired when the countdown ends. Both write into the held data and
 * call refresh. Tapping the card opens RewardChapterActivity for a result.
 */
package com.tormelin.readEnd

import com.tormelin.commonlib.view.CountdownView
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.fenberen.pay.base.R
import com.tormelin.beandata.base.BaseData
import com.tormelin.beandata.book.TeamAddMore
import com.tormelin.beandata.book.TeamAddMoreWap
import com.tormelin.beandata.readend.Response145
import com.tormelin.common.LazyStubView
import com.tormelin.commonlib.common.BaseActivity
import com.tormelin.commonlib.common.DrawableUtils
import com.tormelin.commonlib.common.ResourceExtractor
import com.tormelin.commonlib.common.Toaster
import com.tormelin.commonlib.utils.LogUtils
import com.tormelin.commonlib.view.UserHeadView
import com.tormelin.extend.HttpCallback
import com.tormelin.extend.HttpHelper
import com.tormelin.kotlin.common.dpToPx
import com.tormelin.reader.activity.RewardChapterActivity
import com.tormelin.reader.viewmodel.BookDetailViewModel
import reader.changdu.com.reader.databinding.ReadEndAddChapterGroupLayoutBinding
import app.net.RequestUrlBuilder
import java.lang.ref.WeakReference

internal class AddChapterRewardViewHolder(
    private val stub: ViewStub,
    private val bookId: String
) :
    LazyStubView<Response145>(stub) {

    private lateinit var layoutBind: ReadEndAddChapterGroupLayoutBinding

    private lateinit var context: BaseActivity

    private lateinit var headers: Array<UserHeadView>
    var httpHelper: HttpHelper = HttpHelper.getClient()

    /**
     * Source is 0 when the avatar list exists but is empty, and 1 when it has entries or is null.
     * It is omitted when there is no teamAddMores. The same tag 90022 builds the URL and labels
     * the request.
     */
    private fun loadTeamAddMore() {
        val builder = RequestUrlBuilder()
        builder.putParam("BookId", bookId)
        data?.let {
            it.teamAddMores?.let { teamAddMores ->
                builder.putParam(
                    "Source",
                    if (teamAddMores.headImgList?.isEmpty() == true) 0 else 1
                )
            }
        }
        val requestUrl = builder.buildUrlForTag(90022)
        // The callback holds the holder weakly, so a pending request does not keep the view and
        // its activity alive.
        httpHelper.newBuilder<Any>()
            .responseClass(TeamAddMoreWap::class.java)
            .url(requestUrl)
            .requestTag(90022)
            .flag(true)
            .callback(
                RewardDataCallback(
                    WeakReference<AddChapterRewardViewHolder>(this)
                )
            )
            .execute<Any>()
    }

    override fun onBindView(view: View?, data: Response145?) {
        val teamAddMores = data?.teamAddMores
        if (teamAddMores == null) {
            return
        }

        // Example: with two avatar entries, header1 and header2 show those images and frames while
        // header3 is hidden. A null list hides all three.
        headers.forEachIndexed { index, view ->
            if ((teamAddMores!!.headImgList?.size ?: 0) <= index) {
                view.setVisibility(View.GONE)
            } else {
                view.setVisibility(View.VISIBLE)
                view.setHeadUrl(teamAddMores!!.headImgList!![index]?.headImgUrl)
                view.setHeadFrame(true, teamAddMores!!.headImgList!![index]?.headFrameImg)
            }
        }
        // 倒计时
        layoutBind.rewardRemainTime.setRemainingTime(
            teamAddMores.remainingTime * 1000L
        )
        // remainingTime is in seconds and is scaled to milliseconds just above, so 90 becomes
        // 90000.
        layoutBind.addChapterTitle.setText(teamAddMores.teamAddMoreTip)
        layoutBind.authorTv.setText(teamAddMores.author)
    }


    override fun onViewInflated(view: View?) {
        view ?: return

        // The host must be a BaseActivity. It serves below as launch context, ViewModel owner and
        // LiveData lifecycle owner.
        context = view.context as BaseActivity

        layoutBind = ReadEndAddChapterGroupLayoutBinding.bind(view)

        // Borders are 1 dp strokes with 3 dp and 11 dp corner radii. The reward strip gets a light
        // horizontal gradient and the whole card a white fill with 17 dp corners.
        layoutBind.authorLabel.background = DrawableUtils.strokeRoundRect(
            layoutBind.authorLabel.context, 0, Color.parseColor("#999999"),
            dpToPx(1f), dpToPx(3f).toFloat()
        )
        layoutBind.addChapterBtn.background = DrawableUtils.strokeRoundRect(
            layoutBind.addChapterBtn.context, 0, Color.parseColor("#e5e5e5"),
            dpToPx(1f), dpToPx(11f).toFloat()
        )

        layoutBind.rewardBgView.background = DrawableUtils.gradientBackground(
            layoutBind.rewardBgView.context,
            intArrayOf(
                Color.parseColor("#fffdf5"),
                Color.parseColor("#fffafa")
            ),
            GradientDrawable.Orientation.RIGHT_LEFT,
            0,
            0,
            dpToPx(6f).toFloat()
        )
        layoutBind.root.background =
            DrawableUtils.solidRoundRect(layoutBind.root.context, Color.WHITE, dpToPx(17f).toFloat())

        headers = arrayOf(
            layoutBind.header1,
            layoutBind.header2,
            layoutBind.header3
        )
        // When the countdown reaches zero the offer is fetched again, and its result is written
        // into data and refreshed.
        layoutBind.rewardRemainTime.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener<CountdownView> {
            // 倒计时结束后 抓取数据
            override fun onCountdownEnd(view: CountdownView?) = loadTeamAddMore()
        })
        layoutBind.root.setOnClickListener {
            RewardChapterActivity.launchForResult(
                context,
                bookId,
                "readBookReward"
            )
        }

        // 奖励数据通过 viewModel 的 livedata 更新
        val liveData = ViewModelProvider(context)
            .get(BookDetailViewModel::class.java).teamAddMore
        // The observer lives as long as the activity. If data is null the value is dropped, but
        // refresh is still called.
        liveData.observe(context, object : Observer<TeamAddMore> {
            override fun onChanged(value: TeamAddMore) {
                data?.let{
                    it.teamAddMores = value
                }
                refresh()
            }
        })
    }

    /**
     * Matches the early return in onBindView: only data carrying teamAddMores counts as valid.
     */
    override fun isDataValid(data: Response145?): Boolean {
        return data?.teamAddMores != null
    }

    private class RewardDataCallback(private val reference: WeakReference<AddChapterRewardViewHolder>) :
        HttpCallback<BaseData<TeamAddMoreWap>>() {
        override fun onPulled(ndData: BaseData<TeamAddMoreWap>) {
            // Only status 10000 updates the card; other codes are ignored silently. A null data on
            // the holder throws inside the try and is only logged.
            if (ndData.StatusCode == 10000) {
                try {
                    val teamAddMores: TeamAddMore? = ndData.get().teamAddMores
                    val holder = reference.get()
                    if (teamAddMores != null && holder != null) {
                        holder.data!!.teamAddMores = teamAddMores
                        holder.refresh()
                    }
                } catch (e: Exception) {
                    LogUtils.printException(e)
                }
            }
        }

        override fun onError(i: Int, e: Throwable?) {
            // Any request failure, whatever its code, shows the no-network toast.
            Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast))
        }
    }
}
