/*
 * Shows the sign-in week strip in a RecyclerView, one DateInfo per day, with stat 1 meaning
 * signed. Each ViewHolder keeps a reference to the adapter so bind can ask isSameWeek whether to
 * draw the line joining the cell to the next day. Unsigned days show their credit number and
 * signed days show a check image. The cell at position 6 always shows the lottery image, and it
 * shakes while today is that signed day with no lottery taken and StatusBarHelper is not showing.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.credit.DateInfo;
import com.tormelin.bookread.common.statusbar.StatusBarHelper;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.jr.cdxs.ereader.R;

public class SignWeekAdapter extends AbsRecycleViewAdapter<DateInfo, SignWeekAdapter.ViewHolder> {

    public SignWeekAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(R.layout.item_sign_week), this);
    }

    /** Only today, not yet signed, can be signed from the strip. */
    public boolean isSignable(DateInfo data) {
        // Null-safe: a null day is never signable.
        return data != null && data.isToday && data.stat != 1;
    }

    /**
     * True for the last day of a week row (seven days a row): the week ends with it, so no line
     * joins it to the next day.
     */
    public boolean isSameWeek(DateInfo data) {
        // indexOf finds the first equal entry by equals. For example, indices 6 and 13 give 6 and
        // return true. A missing item gives -1 % 7 = -1, which returns false.
        return getDataList().indexOf(data) % 7 == 6;
    }

    public static class ViewHolder extends AbsRecycleViewHolder<DateInfo> {

        View leftLine;
        View rightLine;
        TextView dayText;
        TextView creditText;
        ImageView creditImage;

        private SignWeekAdapter adapter;

        public ViewHolder(View itemView, SignWeekAdapter adapter) {
            super(itemView);

            leftLine = itemView.findViewById(R.id.line_left);
            rightLine = itemView.findViewById(R.id.line_right);
            dayText = itemView.findViewById(R.id.day);
            creditText = itemView.findViewById(R.id.credit);
            creditImage = itemView.findViewById(R.id.img_credit_state);
            this.adapter = adapter;
        }

        @Override
        public void bind(DateInfo data, int position) {
            // The first cell has nothing before it, so its left connector is hidden.
            leftLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            rightLine.setVisibility(adapter.isSameWeek(data) ? View.INVISIBLE : View.VISIBLE);

            dayText.setText(data.date);
            creditText.setText(String.valueOf(data.jiFenNum));

            boolean isSigned = data.stat == 1;
            // Only position 6 counts as the week end here, unlike isSameWeek, which repeats every
            // seven cells.
            boolean isWeekEnd = position == 6;
            // The number and the image swap. For example, an unsigned day at position 2 shows its
            // number, while a signed day, or position 6 even when unsigned, shows the image. The
            // image is the lottery drawable at position 6 and the signed drawable elsewhere.
            creditText.setVisibility(!isSigned && !isWeekEnd ? View.VISIBLE : View.GONE);
            creditImage.setVisibility(!isSigned && !isWeekEnd ? View.GONE : View.VISIBLE);
            creditImage.setImageResource(isWeekEnd ? R.drawable.img_week_end_lottery : R.drawable.img_week_signed);
            // The shake runs only on today's signed week-end cell while no lottery has been taken
            // and the status bar helper is not showing. Otherwise clearAnimation stops any shake
            // left on a recycled view.
            if ((data.isToday && isWeekEnd && isSigned) && !data.hasLottery && !StatusBarHelper.isShowing()) {
                Animation animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.animation_shake);
                animation.setRepeatMode(Animation.REVERSE);
                creditImage.startAnimation(animation);
            } else {
                creditImage.clearAnimation();
            }
        }
    }
}
