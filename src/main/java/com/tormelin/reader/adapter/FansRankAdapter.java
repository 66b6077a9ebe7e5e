/*
 * Renders a fan ranking with two row layouts: a podium row for the top three fans and a plain row
 * for each other ranked fan. getItemViewType returns 1 when a row's tops list holds more than one
 * entry and 0 otherwise. These values match the order of the two layout ids passed to the base
 * adapter. bindItem calls getItemViewType again to pick the matching binder. A podium slot whose
 * fan value is not positive shows a default head picture and the fans_unlist_info text instead of
 * the user's details.
 */
package com.tormelin.reader.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.tormelin.beandata.fans.FansRankAdapterData;
import com.tormelin.beandata.fans.FansRankResponse;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.taghandler.ClickableHtmlHandler;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.commonlib.view.ViewTextHelper;
import com.jr.cdxs.ereader.R;

import java.util.List;

public class FansRankAdapter extends BaseAdapter<FansRankAdapterData> {

    public FansRankAdapter() {
        // There is no data at first. Layout index 0 is the simple row and index 1 is the podium
        // row, matching the view types returned below.
        super(null, new int[]{R.layout.fans_rank_simple_type, R.layout.fans_rank_top_type});
    }

    @Override
    public int getItemViewType(int position) {
        // Any exception, such as an out-of-range position or a null tops list, falls through to
        // the base adapter's view type.
        try{
            FansRankAdapterData data = getData().get(position);
            if (null != data) {
                // For example, a tops list of size 3 gives type 1, while a size of 1 or 0 gives
                // type 0.
                if (data.tops.size() > 1){
                    return 1;
                }

                return 0;
            }
        } catch (Exception e){
        }

        return super.getItemViewType(position);
    }

    @Override
    protected void bindItem(BaseHolder holder, FansRankAdapterData fansRankAdapterData, int position) {
        // The type is recomputed here so that the binder always matches the layout inflated for
        // this position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0: {
                bindSimpleRank(holder, fansRankAdapterData);
                break;
            }
            case 1:{
                bindTopRanks(holder, fansRankAdapterData);
                break;
            }
        }
    }

    private void bindTopRanks(BaseHolder holder, FansRankAdapterData fansRankAdapterData){
        List<FansRankResponse> tops = fansRankAdapterData.tops;
        // Entry 0 goes to the middle slot, entry 1 to the left slot and entry 2 to the right slot.
        // Each slot has its own no1, no2 or no3 default frame.
        FansRankResponse middleRank = tops.get(0);
        bindTopRank(holder,middleRank,R.id.middle_header, R.id.middle_name, R.id.middle_jifen, R.drawable.fans_rank_none_no1);
        FansRankResponse leftRank = tops.get(1);
        bindTopRank(holder,leftRank,R.id.left_header, R.id.left_name, R.id.left_jifen,R.drawable.fans_rank_none_no2);
        FansRankResponse rightRank = tops.get(2);
        bindTopRank(holder,rightRank,R.id.right_header, R.id.right_name, R.id.right_jifen, R.drawable.fans_rank_none_no3);
    }

    private void bindTopRank(BaseHolder holder,
                             FansRankResponse response,
                             int headerId,
                             int nameId,int fensId,
                             int defaultFrameId)  {
        UserHeadView headerView = (UserHeadView) holder.getView(headerId);
        // Only a positive fansValue shows the user's head, frame, nick and value; zero or a
        // negative value shows the defaults.
        if (response.fansValue > 0) {
            headerView.setHeadUrl(response.headImg);
            headerView.setHeadFrame(false, response.headFrameImg);
            holder.setText(nameId, response.nick);
            // The value is formatted through fans_list_value and then tinted #ff4651.
            holder.setText(fensId,ViewTextHelper.colorText(headerView.getContext(), ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.fans_list_value,response.fansValue),Color.parseColor("#ff4651")));
        } else {
            headerView.setDefaultHead(defaultFrameId,response.headImg);
            // The frame is reset with an empty URL so that a recycled slot does not keep the
            // previous user's frame.
            headerView.setHeadFrame(false,"");
            holder.setTextRes(nameId, com.fenberen.pay.base.R.string.fans_unlist_info);
            // An unranked slot always shows the formatted text for 0, whatever its stored value
            // is.
            holder.setText(fensId,ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.fans_list_value,0));
        }
    }

    private void bindSimpleRank(BaseHolder holder, FansRankAdapterData fansRankAdapterData){
        FansRankResponse response = fansRankAdapterData.simple;
        UserHeadView headerView = (UserHeadView) holder.getView(R.id.header);
        headerView.setHeadUrl(response.headImg);
        headerView.setHeadFrame(false,response.headFrameImg);
        // Single-digit ranks are zero-padded: rank 7 shows "07", and rank 12 shows "12".
        holder.setText(R.id.num, (response.rank < 10 ? "0" : "") + response.rank);
        holder.setText(R.id.name,response.nick);
        holder.loadImage(R.id.level,response.fansLevelImg);

        // The <br> places the title on a second line below the value. The custom fontc tag is
        // parsed by the ClickableHtmlHandler passed to Html.fromHtml.
        String get = "<br> <fontc color='#999999' size='9'>" + ResourceExtractor.getString2(com.fenberen.pay.base.R.string.fans_value_title) +"</fontc>";
        SpannableString jifen = ViewTextHelper.colorText(holder.getContext(),"" + response.fansValue,Color.parseColor("#ff4651"));
        // The coloured value goes in first and the HTML title is appended after it, so the number
        // stays on the first line.
        SpannableStringBuilder builder = new SpannableStringBuilder(jifen);
        builder.append(Html.fromHtml(get, null, new ClickableHtmlHandler()));
        holder.setText(R.id.jifen, builder);
    }
}
