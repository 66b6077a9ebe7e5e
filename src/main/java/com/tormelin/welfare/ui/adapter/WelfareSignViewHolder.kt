/*
 * Builds the sign-in card row of the welfare list. The constructor inflates welfare_item_sign and
 * lays out sign items in a four-column grid through WelfareSignAdapter. It also sends clicks on
 * rewards, the subtitle, the expand toggle and the action button to the SignCallback. bindData
 * takes the node's taskExtra and restores the expanded or collapsed layout. It starts or stops the
 * button marquee and reloads the grid only when the data hash kept as a view tag changes. Expanded
 * state lives both in taskExtra and in expandGroup's visibility, and the toggle reads the view but
 * writes both, so the two must agree.
 */
package com.tormelin.welfare.ui.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.welfare.sign.SignCallback
import com.tormelin.welfare.R
import com.tormelin.welfare.data.WelfareFullSignRewardInfoVo
import com.tormelin.welfare.data.WelfareSignRewardInfoVo
import com.tormelin.welfare.databinding.WelfareItemSignBinding
import com.tormelin.welfare.ui.adapter.sign.SignDataHelper
import com.tormelin.welfare.ui.adapter.sign.WelfareSignAdapter
import com.tormelin.welfare.ui.dialog.AnimationController
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import app.welfare.common.ConfigHelper
import app.welfare.common.WelfareManager
import ui.welfaresign.WelfareSignHolder

/**
 * 签到单元格
 * */
class WelfareSignViewHolder : WelfareHolder {
  private val context: Context
  private val signAdapter: WelfareSignAdapter

  private val gridLayoutManager: GridLayoutManager

  /**
   * Drives the marquee highlight on signBtn; it is reset when the row leaves the window and when
   * the button is disabled.
   */
  private val btnAnimator: AnimationController

  private val signStateHelper: WelfareSignHolder

  val viewCallBack: SignCallback

  private val binding: WelfareItemSignBinding

  constructor(context: Context, viewCallBack: SignCallback, parent: ViewGroup) : super(
    context,
    R.layout.welfare_item_sign,
    parent
  ) {
    this.viewCallBack = viewCallBack
    btnAnimator = AnimationController()

    // binding must exist before signStateHelper, which is handed binding.root on the next lines.
    binding = WelfareItemSignBinding.bind(itemView)
    this.context = itemView.context
    signStateHelper = WelfareSignHolder(binding.root)

    val outlineProvider = RoundOutlineProvider()
    binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
      override fun onViewAttachedToWindow(v: View) {
      }

      // The animation controller is reset whenever the row is detached, for example when it is
      // recycled off-screen.
      override fun onViewDetachedFromWindow(v: View) {
        btnAnimator.reset()
      }
    })

    // Clipping to RoundOutlineProvider's outline gives the button group corners with a 22dp
    // radius.
    binding.btnGroup.root.clipToOutline = true
    binding.btnGroup.root.outlineProvider = outlineProvider

    // Adapter callbacks are forwarded to viewCallBack; onMakeUpClick passes signGetReward even
    // when it is null.
    signAdapter = WelfareSignAdapter(context, 0, object : WelfareSignAdapter.CallBack {
      override fun onRewardClick(view: View, list: ArrayList<WelfareSignRewardInfoVo>?): Boolean {
        viewCallBack.onRewardsShown(view, list)
        return true
      }

      override fun onFullRewardClick(view: View, data: WelfareFullSignRewardInfoVo) {
        viewCallBack.onFullSignReward(data)
      }

      override fun onMakeUpClick() {
        val taskExtra = getData().taskExtra

        val reward = taskExtra?.signInfo?.signGetReward
        viewCallBack.onRewardReceived(reward)
      }
    })
    gridLayoutManager = GridLayoutManager(context, 4)

    binding.signList.adapter = signAdapter
    binding.signList.layoutManager = gridLayoutManager

    val decorator: SimpleHGapItemDecorator =
      SimpleHGapItemDecorator(0, WelfareManager.dp2px(10f), 0)
    decorator.setVerticalGap(WelfareManager.dp2px(10f))

    binding.signList.addItemDecoration(decorator)

    // With four spans, a viewType 4 item takes half a row, so items of types 1, 1 and 4 fill one
    // row (1 + 1 + 2 = 4).
    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        val viewType = signAdapter.getItem(position).viewType
        return if (viewType == 4) 2 else 1
      }
    }

    // The current state is read from expandGroup. Expanding sets max height to 282dp and shows the
    // subtitle only if it is non-empty. Collapsing sets 43dp and always hides the subtitle.
    binding.expandImg.setOnClickListener {
      val expanded = binding.expandGroup.visibility == View.VISIBLE
      binding.root.maxHeight =
        (WelfareManager.dp2px(if (!expanded) 282f else 43f))

      val taskExtra = getData()?.taskExtra
      taskExtra?.setExpanded(!expanded)
      binding.expandGroup.visibility = if (expanded) View.GONE else View.VISIBLE
      binding.subTitleTv.visibility = if (!expanded) {
        val length = getData().taskExtra?.signInfo?.subTitle?.length ?: 0
        if (length == 0)
          View.GONE
        else
          View.VISIBLE
      } else {
        View.GONE
      }

      binding.expandImg.setImageResource(if (!expanded) R.drawable.welfare_sign_expanded else R.drawable.welfare_sign_to_expand)
    }

    // A subtitle tap acts only when signInfo has a re-sign and a non-null signGetReward.
    binding.subTitleTv.setOnClickListener {
      val item = getData().taskExtra?.signInfo ?: return@setOnClickListener
      if (item.hasReSign) {
        val reward = item.signGetReward ?: return@setOnClickListener
        viewCallBack.onRewardReceived(reward)
      }
    }

    // A missing btnType or one below 1 is ignored. Type 1 retries, 2 claims signGetReward, and 3
    // opens btnLink with the task id and type.
    binding.btnGroup.root.setOnClickListener {
      val type = getData().taskExtra?.signInfo?.btnInfo?.btnType ?: return@setOnClickListener
      if (type < 1) return@setOnClickListener
      onSignClick(it, false)

      when (getData().taskExtra?.signInfo?.btnInfo?.btnType) {
        1 -> {// 重新签到
          viewCallBack.onRetry()
        }

        2 -> {// 领取奖励
          viewCallBack.onRewardReceived(getData().taskExtra?.signInfo?.signGetReward)
        }

        3 -> {// 跳转
          viewCallBack.onTaskAction(
            it,
            getData().taskExtra?.signInfo?.btnInfo?.btnLink!!,
            getData().taskExtra?.signInfo?.taskId!!,
            getData().taskExtra?.signInfo?.taskType!!
          )
        }

        else -> {}
      }
    }

    // The listener restarts any ObjectAnimator stored in signBtn's tag each time the button is
    // reattached.
    binding.signBtn.addOnAttachStateChangeListener(SignAnimationListener())

    ConfigHelper.bindSignItem(binding)
  }

  /**
   * Overrides the base bindData, so the base forwarding to bind does not run for this row.
   */
  override fun bindData(item: WelfareTaskNode?, position: Int) {
    // With a null item or taskExtra nothing is updated, and the views keep whatever the previous
    // binding left.
    val info = item?.taskExtra ?: return
    signStateHelper.bind(info, false)

    if (info.isExpanded()) {
      binding.expandGroup.visibility = View.VISIBLE
      val length = item.taskExtra?.signInfo?.subTitle?.length ?: 0
      binding.subTitleTv.visibility = if (length == 0) View.GONE else View.VISIBLE

      binding.expandImg.setImageResource(R.drawable.welfare_sign_expanded)
      binding.root.maxHeight =
        (WelfareManager.dp2px(282f))
    } else {
      binding.subTitleTv.visibility = View.GONE
      binding.expandGroup.visibility = View.GONE

      binding.expandImg.setImageResource(R.drawable.welfare_sign_to_expand)
      binding.root.maxHeight =
        (WelfareManager.dp2px(43f))
    }
    // The expand toggle shows only when btnType is exactly 0; a null btnType hides it.
    binding.expandImg.visibility =
      if (item.taskExtra?.signInfo?.btnInfo?.btnType == 0) View.VISIBLE else View.GONE

    if (signStateHelper.isButtonEnabled(info, false)) {
      btnAnimator.startMarquee(
        binding.signBtn,
        binding.btnHighLight,
        true
      )
    } else {
      // Clearing the tag stops SignAnimationListener from restarting an animator when the button
      // is reattached.
      binding.btnHighLight.visibility = View.INVISIBLE
      btnAnimator.reset()
      binding.signBtn.setTag(R.id.style_click_wrap_animation, null)
    }

    signAdapter.signMode = item.taskExtra?.signMode!!

    // only reload the list when the bound data has changed
    val dataHash = binding.signList.getTag(R.id.style_form_data)
    // The first bind finds no tag and loads the list. A matching hash leaves it untouched. A null
    // hash is stored as a null tag, so such rows reload on every bind.
    if ((dataHash == null) || dataHash != item.taskExtra?.getDataHash()) {
      binding.signList.setTag(R.id.style_form_data, item.taskExtra?.getDataHash())

      // When signInfo is null the adapter receives null instead of built items.
      signAdapter.setDataList(item.taskExtra?.signInfo?.let { SignDataHelper.buildSignItems(it) })
    }
  }

  fun onSignClick(view: View, isMultiItem: Boolean) {

  }

  /**
   * Outline covering the whole view as a rounded rect with a 22dp corner radius.
   */
  private class RoundOutlineProvider internal constructor() : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
      outline?.setRoundRect(
        0,
        0,
        view!!.width,
        view.height,
        WelfareManager.dp2px(22f).toFloat()
      )
    }
  }

  private class SignAnimationListener internal constructor() : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
      val animator = v.getTag(R.id.style_click_wrap_animation)
      if (animator is ObjectAnimator) {
        // Cancelling first makes start() replay the animation from its beginning.
        animator.cancel()
        animator.start()
      }
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
  }
}
