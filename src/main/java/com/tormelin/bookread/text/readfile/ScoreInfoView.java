/*
 * Collects a chapter rating. Five star views and four description tags are looked up by generated
 * ids after inflation. A tapped star selects itself and every star before it, then shows that
 * score's description and tags from scoreDataMap. setData loads the score tabs, the earlier score
 * and whether a comment already exists; once one exists, taps are ignored. getCommentResult reads
 * the selection back as score and tag id, and selection changes ask the attached ScoreParagraph to
 * remeasure.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.text.ChapterChargeHelper;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.scorechapter.ScoreChapterData;
import com.tormelin.commonlib.utils.LogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import fendetec.FendeTec;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScoreInfoView extends LinearLayout implements ClippedPageView.ChildViewsProvider {
    /**
     * Star n, counting from 1, sits at index n-1 and comes from the id score_n.
     */
    private ImageView[] scoreViews = new ImageView[5];
    private TextView[] descViews = new TextView[4];
    /**
     * Keyed by the score as a string, e.g. "3", matching the keys showScoreDescription looks up.
     */
    private Map<String, ScoreChapterData> scoreDataMap = new HashMap<>();
    /**
     * True until setData reports an existing comment; star and tag clicks act only while it is
     * true.
     */
    private boolean noComment = true;
    private FendeTec style = new FendeTec();
    private LinearLayout descGroup;
    private TextView tipTextView;
    private ScoreParagraph scoreParagraph;

    public ScoreInfoView(Context context) {
        super(context);
    }

    public ScoreInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < scoreViews.length; i++) {
            // Ids score_1 to score_5 are resolved by name at runtime; a name with no id yields a
            // null entry, which gets no listener.
            scoreViews[i] = (ImageView) findViewById(getContext().getResources().getIdentifier("score_" + (i + 1), "id", getContext().getPackageName()));
            if (scoreViews[i] != null)
                scoreViews[i].setOnClickListener(scoreClickListener);
        }

        for (int i = 0; i < descViews.length; i++) {
            descViews[i] = (TextView) findViewById(getContext().getResources().getIdentifier("desc_" + (i + 1), "id", getContext().getPackageName()));
            if (descViews[i] != null)
                descViews[i].setOnClickListener(descClickListener);
        }
        descGroup = findViewById(R.id.desc_group);
        tipTextView = findViewById(R.id.tip_tv);
    }

    @Override
    public View[] getChildViews() {
        return ViewListHelper.buildViewArray(this);
    }

    @Override
    public void onChildClick() {
        applyStyle();
    }

    /**
     * Selects every star up to and including the given view and clears the rest. Tapping index 2
     * selects stars 0, 1 and 2, clears 3 and 4, and returns 2. A view that is not a star leaves
     * all five selected and returns -1.
     */
    private int indexOfScoreView(View view) {
        int index = -1;
        boolean selected = false;
        for (int i = 0; i < scoreViews.length; i++) {
            scoreViews[i].setSelected(!selected);
            if (scoreViews[i] == view) {
                selected = true;
                index = i;
            }
        }
        return index;
    }

    private void onScoreClicked(View v) {
        int startIndex = indexOfScoreView(v);
        if (startIndex >= 0) {
            // The index becomes a 1-based score string, so index 2 looks up key "3".
            showScoreDescription(String.valueOf(startIndex + 1));
        }
    }

    private void setViewsBackground(View[] views, int viewBackground) {
        for (View view : views) {
            // setBackgroundResource can replace the view's padding with the drawable's, so the
            // padding is saved first and restored afterwards.
            int[] cache = new int[]{
                    view.getPaddingLeft(),
                    view.getPaddingTop(),
                    view.getPaddingRight(),
                    view.getPaddingBottom()
            };
            view.setBackgroundResource(viewBackground);
            view.setPadding(cache[0], cache[1], cache[2], cache[3]);
        }
    }

    private void setImagesResource(ImageView[] views, int imgRes) {
        for (ImageView view : views) {
            if (view != null)
                view.setImageResource(imgRes);
        }
    }

    private void setTextColorRes(int colorRes, TextView... arrays) {
        if (arrays != null && arrays.length > 0) {
            for (TextView t : arrays) {
                // The int is passed to setTextColor, which treats it as a color value.
                t.setTextColor(colorRes);
            }
        }
    }

    private void setTextColors(ColorStateList colorRes, TextView... arrays) {
        if (arrays != null && arrays.length > 0) {
            for (TextView t : arrays) {
                t.setTextColor(colorRes);
            }
        }
    }

    private View.OnClickListener scoreClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            if (noComment) {
                onScoreClicked(view);
                if (scoreParagraph != null)
                    scoreParagraph.remeasure();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    private View.OnClickListener descClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            if (noComment) {
                for (int i = 0; i < descViews.length; i++) {
                    // Tags act as a single choice: the tapped one is selected and the rest are
                    // cleared.
                    descViews[i].setSelected(descViews[i] == view);
                }
                if (scoreParagraph != null)
                    scoreParagraph.remeasure();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    //评论结果
    public int[] getCommentResult() {
        int score = 0;
        int commentId = 0;
        for (ImageView view : scoreViews) {
            if (view.isSelected()) {
                score++;
            }
        }
        // Null means no star is selected, so there is nothing to submit.
        if (score == 0)
            return null;

        // only the first selected tag counts
        for (TextView view : descViews) {
            if (view.isSelected()) {
                Object obj = view.getTag();
                if (obj instanceof ScoreChapterData.Tag) {
                    // If the selected tag view holds no tag object, commentId stays 0.
                    commentId = ((ScoreChapterData.Tag) obj).id;
                }
                break;
            }
        }
        // Example: three stars and a selected tag with id 7 give {3, 7}; three stars with no tag
        // give {3, 0}.
        return new int[]{score, commentId};
    }

    public void setData(Response9085Data data) {
        if (data != null) {
            noComment = !data.HasComment;
            scoreDataMap = ChapterChargeHelper.toScoreChapterMap(data.Tabs);
            // Restores the earlier score, which also shows its description.
            selectScore(data.Score);
        }
    }

    private void showScoreDescription(String score) {
        if (this.scoreDataMap != null) {
            ScoreChapterData data = this.scoreDataMap.get(score);
            if (data != null) {
                tipTextView.setText(data.Description);
                // Only makes the tag group visible; nothing in this class hides it, so it stays
                // visible after a later score with no tags.
                if (data.Tags.size() > 0) {
                    descGroup.setVisibility(View.VISIBLE);
                }
                // At most four tags are shown and extra ones are ignored. Unused slots are cleared
                // and untagged, so getCommentResult cannot read tags left from an earlier score.
                for (int i = 0; i < descViews.length; i++) {
                    if (i < data.Tags.size()) {
                        ScoreChapterData.Tag tag = data.Tags.get(i);
                        descViews[i].setText(tag.title);
                        descViews[i].setSelected(tag.IsSelected);
                        descViews[i].setTag(tag);
                    } else {
                        descViews[i].setText("");
                        descViews[i].setSelected(false);
                        descViews[i].setTag(null);
                    }
                }
            }

            // Remeasure happens even when the score has no data in the map.
            if (scoreParagraph != null) {
                scoreParagraph.remeasure();
            }
        }
    }

    private void selectScore(String score) {
        if (!TextUtils.isEmpty(score)) {
            try {
                Integer intScore = Integer.parseInt(score);
                // Scores 1 to 5 select stars as a tap would, while "0" shows the description
                // stored under key "0" without touching the stars. Other values and non-numeric
                // strings do nothing, and the parse error is swallowed.
                if (intScore > 0 & intScore <= this.scoreViews.length) {
                    onScoreClicked(this.scoreViews[intScore - 1]);
                } else if (intScore == 0) {
                    showScoreDescription(String.valueOf(intScore));
                }
            } catch (Throwable e) {
            }
        }
    }

    public <T> T[] concatArrays(T[] a, T[] b) {
        int aLen = a.length;
        int bLen = b.length;
        // Arrays.copyOf keeps the runtime component type of a, so System.arraycopy throws
        // ArrayStoreException if an element of b does not fit that type.
        T[] c = Arrays.copyOf(a, aLen + bLen);
        System.arraycopy(b, 0, c, aLen, bLen);

        return c;
    }

    @SuppressWarnings("unchecked")
    public <T> T[] concatAllArrays(T[] first, T[]... rest) {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        // The result length is the sum of all lengths: first is copied, then each rest array
        // follows in order. For example, lengths 2, 3 and 1 give 6, with offsets 0, 2 and 5.
        T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    public void applyStyle() {
        // 切换日夜模式
        if (style.isNightModeChanged()) {
            // Exceptions are logged, and any views restyled before the failure keep their new
            // look.
            try {
                setImagesResource(scoreViews, style.getStarRes());
                setViewsBackground(descViews, style.getBackgroundRes());
                setTextColors(style.getTextColorStateList(), descViews);
                setTextColorRes(style.getDefaultTextColor(), tipTextView);
            } catch (Throwable e) {
                LogUtils.logException(e);
            }
        }
    }

    public boolean hasComment() {
        return !noComment;
    }

    /**
     * Holds the paragraph to remeasure after selection changes; null turns remeasuring off.
     */
    public void setScoreParagraph(ScoreParagraph textParagraph) {
        scoreParagraph = textParagraph;
    }
}
