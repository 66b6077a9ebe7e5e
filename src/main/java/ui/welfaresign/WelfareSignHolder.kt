/*
 * Fills a sign-in panel from a SignInfoWrapper: the title, an optional subtitle with a re-sign
 * icon, and a button. The button text is a spannable made of an optional icon, the title and a
 * smaller second line. bind picks the icon and label from btnType, rewardKey and myPanel. The same
 * inputs, passed through isButtonEnabled, decide whether the button and its group are enabled. The
 * views are looked up once at construction.
 */
package ui.welfaresign

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import app.welfare.common.WelfareManager
import com.tormelin.commonlib.taghandler.IconSpan
import com.tormelin.commonlib.view.SpanTextUtils
import com.tormelin.welfare.R
import signdata.SignInfoWrapper

class WelfareSignHolder(private val rootView: View) {
    /**
     * The !! makes construction throw if the layout lacks any of these ids.
     */
    private val signBtn = rootView.findViewById<TextView>(R.id.sign_btn)!!
    private val btnGroup: View = rootView.findViewById<View>(R.id.btn_group)!!
    private val titleTv = rootView.findViewById<TextView>(R.id.title_tv)!!
    private val subTitleTv = rootView.findViewById<TextView>(R.id.sub_title_tv)!!

    fun bind(welfareSignDto: SignInfoWrapper, myPanel: Boolean = true) {
        //按钮状态
        if (!welfareSignDto.signInfo.btnInfo?.btnTitle.isNullOrEmpty()) {
            // The icon appears only for a type-0 button with a reward key on myPanel, the same
            // case that later switches the label to the claim-rewards string.
            var iconSpan = if (welfareSignDto.signInfo.btnInfo?.btnType == 0 && !welfareSignDto.rewardKey
                    .isNullOrEmpty() && myPanel
            ) {
                SpannableString("<left_img>").apply {
                    val drawable = rootView.context.getDrawable(R.drawable.welfare_sign_dialog_btn_padding_left)
                            .apply {
                                // getDrawable may return null; setBounds is then skipped and
                                // IconSpan receives null.
                                this?.setBounds(0, 0, WelfareManager.dp2px(24F), WelfareManager.dp2px(18F))
                            }
                    setSpan(IconSpan(drawable), 0, "<left_img>".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else null
            var btnTitle = welfareSignDto.signInfo.btnInfo?.btnTitle
            var btnSubTitle = welfareSignDto.signInfo.btnInfo?.btnSubTitle

            // 判断是否为广告领地枣子
            if (welfareSignDto.signInfo.btnInfo?.btnType == 3) {
                // Type 3 swaps in the watch-ad icon and moves btnSubTitle into the title, falling
                // back to btnTitle if it is null. The subtitle is cleared so no second line is
                // added.
                iconSpan = SpannableString("<left_img>").apply {
                    val drawable = rootView.context.getDrawable(R.drawable.welfare_watch_ad_btn_icon)
                            .apply {
                                this?.setBounds(0, 0, WelfareManager.dp2px(21F), WelfareManager.dp2px(16F))
                            }
                    setSpan(IconSpan(drawable), 0, "<left_img>".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }.also {
                    btnTitle = welfareSignDto.signInfo.btnInfo?.btnSubTitle ?: btnTitle
                    btnSubTitle = ""
                }
            }

            // 领取枣子
            if (myPanel && welfareSignDto.signInfo.btnInfo?.btnType == 0 && !welfareSignDto.rewardKey.isNullOrEmpty()) {
                // This runs after the type-3 block; it needs type 0, so the two never both apply.
                btnTitle = rootView.context.getString(R.string.wc_get_rewards_button)
            }
                        
            val builder = SpannableStringBuilder()
            // A space separates the icon from the title only when an icon exists.
            iconSpan?.let { 
                builder.append(it)
                builder.append(" ")
                }
            builder.append(SpannableString(btnTitle))
            if (!btnSubTitle.isNullOrEmpty()) {
                // The subtitle is fixed at 10sp before being passed to formatSpannable with 12sp.
                val relativeSizeSpan = AbsoluteSizeSpan(WelfareManager.sp2px(10F))
                val subTitleSpannable = SpannableString(btnSubTitle)
                // The !! holds because the same local var was just checked with isNullOrEmpty.
                subTitleSpannable.setSpan(relativeSizeSpan, 0, btnSubTitle!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val realText = SpanTextUtils.formatSpannable(rootView.context, subTitleSpannable, 0, WelfareManager.sp2px(12F), false, false)
                builder.append("\n")
                .append(realText)
                
            }

            signBtn.setText(builder)
        }

        titleTv.text = welfareSignDto.signInfo.title
        // An empty subtitle leaves the old text in subTitleTv, but the view is hidden below.
        if (!welfareSignDto.signInfo.subTitle.isNullOrEmpty()) {
            val subTitle: String? = welfareSignDto.signInfo.subTitle
            val builder = SpannableStringBuilder()
            builder.append(SpannableString(subTitle))
            if (welfareSignDto.signInfo.hasReSign){
                // The re-sign icon is a 9dp square whose resource comes from WelfareManager's
                // config.
                val bkResource = WelfareManager.dp2px(9F)
                val drawable =
                    WelfareManager.getConfig().reSignIconRes().let {
                        rootView.context.getDrawable(it)?.apply {
                            setBounds(0, 0, bkResource, bkResource)
                        }
                    }
                val bkWrapSpan = IconSpan(drawable)
                val bkStrWrapSpan = SpannableString("<img>")
                bkStrWrapSpan.setSpan(bkWrapSpan, 0, "<img>".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Example: subtitle "Day 3" becomes "Day 3 <img>", with the icon span covering the
                // last five characters.
                builder.append(" ").append(bkStrWrapSpan)
            }
            subTitleTv.text = builder
        }

        // 是否有副标题
        val subTitle: String? = welfareSignDto.signInfo.subTitle
        subTitleTv.visibility = if (subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        // 按钮可用状态
        val enable = isButtonEnabled(welfareSignDto, myPanel)

        // The button and its group always share one enabled state.
        signBtn.isEnabled = enable
        btnGroup.isEnabled = enable
    }

    /**
     * A type-0 button is disabled off myPanel, and on any panel when rewardKey is empty. Every
     * other type, and a null btnInfo, stays enabled. Example: myPanel true, type 0, rewardKey "k"
     * gives true.
     */
    fun isButtonEnabled(welfareSignDto: SignInfoWrapper, myPanel: Boolean = true): Boolean {
        var enable=!((!myPanel && welfareSignDto.signInfo.btnInfo?.btnType == 0))
        if (enable){
            enable=!(welfareSignDto.signInfo.btnInfo?.btnType == 0 && TextUtils.isEmpty(welfareSignDto.rewardKey))
        }
        return enable
    }

}
