/*
 * Shows the team-reward banner of a book detail screen, driven by the TeamAddMore LiveData of the
 * activity-scoped BookDetailViewModel. Construction subscribes with the activity as lifecycle
 * owner, and each non-null value binds the banner. The first bind inflates the ViewStub, unless
 * attachView has already supplied a view. The banner shows up to three avatars or a fallback icon,
 * a title and a countdown. A tap runs the ndaction stored in the root tag, and the countdown's end
 * asks the ViewModel to reload for the stored book id.
 */
package com.tormelin.reader.common.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;

import com.tormelin.beandata.book.TeamAddMore;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.viewmodel.BookDetailViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.SoftReference;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.AddRewardItemLayoutBinding;

public class TeamAddMoreViewHolder {
    private ViewStub viewStub;

    /**
     * Used only when the countdown ends; setBookId must run before then.
     */
    private String bookId;
    BookDetailViewModel viewModel;
    /**
     * Every use after construction checks for null and does nothing once the reference is cleared.
     */
    SoftReference<BaseActivity> activityRef;

    /**
     * Null until the first inflate; a non-null value marks the banner as built.
     */
    AddRewardItemLayoutBinding binding;

    UserHeadView[] headViews = null;
    Group headerGroup;


    public TeamAddMoreViewHolder(BaseActivity activity,ViewStub viewStub) {
        this(activity);
        this.viewStub=viewStub;
        // Binds the value the LiveData already holds once the stub is stored, because any value
        // handled before this found no stub and was skipped.
        bindData(viewModel.getTeamAddMore().getValue());
    }



    public TeamAddMoreViewHolder(BaseActivity activity) {
        activityRef = new SoftReference<>(activity);

        viewModel = new ViewModelProvider(activityRef.get()).get(BookDetailViewModel.class);

        viewModel.getTeamAddMore().observe(activityRef.get(), data -> {
            bindData(data);
        });
    }
    /**
     * Inflates from the stub the first time it is needed; it does nothing once binding exists.
     */
    private void ensureInflated(){
        initView(null);
    }


    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * For holders built without a stub. This only builds the view; data shows on the next LiveData
     * value.
     */
    public void attachView(View view) {
        initView(view);
    }

    /**
     * Runs at most once. It returns early if already bound, if the activity is gone, or if there
     * is neither a view nor a stub.
     */
    private void initView(View view){
        if (binding != null ) return;
        if (activityRef.get() == null) return;

        if (view==null){
          if (viewStub == null) return;
          view= viewStub.inflate();
        }
        binding = AddRewardItemLayoutBinding.bind(view);
        ViewUtils.setBackground(view,
                DrawableUtils.createGradientDrawable(activityRef.get(), new int[]{Color.parseColor("#fff5f5"), Color.parseColor("#fffaec")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, 0));
        headViews = new UserHeadView[]{
                binding.rewardHeader1,
                binding.rewardHeader2,
                binding.rewardHeader3
        };
        headerGroup = binding.headerGroup;
        // The action is read from the tag at click time, so it follows the most recent bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (view.getTag() instanceof String && activityRef.get() != null) {
                    activityRef.get().executeNdAction((String) view.getTag());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }});
    }

    /**
     * Null values are ignored and leave the banner as it was.
     */
    private void bindData(TeamAddMore data) {
        if (data == null) return;
        ensureInflated();
        if (binding == null) return;
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.getRoot().setTag(data.ndactionUrl);
        // Avatars and the fire icon are exclusive: an empty or null list shows the icon instead.
        boolean hasHeadImg = (data.headImgList != null && !data.headImgList.isEmpty());
        headerGroup.setVisibility(hasHeadImg ? View.VISIBLE : View.GONE);
        binding.rewardHeaderFire.setVisibility(hasHeadImg ? View.GONE : View.VISIBLE);
        // Each of the three slots shows if the list reaches its index; a list of two hides slot 2,
        // and a list of five shows only the first three.
        for (int i = 0; i < headViews.length; i++) {
            boolean visible = data.headImgList != null && data.headImgList.size() > i;
            headViews[i].setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                headViews[i].setHeadUrl(data.headImgList.get(i).headImgUrl);
                // Without a frame image, the avatar gets a plain white 1dp border.
                if (TextUtils.isEmpty(data.headImgList.get(i).headFrameImg)) {
                    headViews[i].setBorderColor(Color.WHITE);
                    headViews[i].setBorderWidth(DimenUtils.dp2px(1.0F));
                } else {
                    headViews[i].showHeadFrame(false, data.headImgList.get(i).headFrameImg);
                }
            }

        }
        ImageLoader.getInstance().pullForImageView(data.iconUrl, binding.rewardHeaderFire);
        binding.rewardTitle.setText(data.teamAddMoreTip);
        // Seconds become milliseconds; the long literal makes the product long, so 3,000,000
        // seconds does not overflow int.
        binding.rewardRemainTime.start(data.remainingTime*1000l);
        // Replaced on every bind. When it fires, the reload's result comes back through the
        // observer and rebinds the banner.
        binding.rewardRemainTime.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener<CountdownView>() {
            @Override
            public void onEnd(CountdownView cv) {
                if (activityRef.get()!=null) {
                    new ViewModelProvider(activityRef.get()).get(BookDetailViewModel.class).loadTeamAddMore(bookId);
                }
            }
        });

    }
}
