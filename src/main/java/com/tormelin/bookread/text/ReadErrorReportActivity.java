package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.Response_8100;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.note.TranslateErrorTypeAdapter;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.HttpParamUtils;

import java.net.URLEncoder;
import java.util.List;

import app.net.RequestUrlBuilder;

/**
 * The reader's "report error" screen for a whole chapter: the error types (8100) to pick one from,
 * a comment, and a submit that sends them with the chapter's place (8101), as the paragraph report
 * does for one paragraph.
 */
public class ReadErrorReportActivity extends BaseActivity {
    private static final String KEY_BOOK_ID = "bookId";
    private static final String KEY_BOOK_NAME = "bookName";
    private static final String KEY_CHAPTER_INDEX = "chapterIndex";
    private static final String KEY_CHAPTER_NAME = "chapterName";

    private TranslateErrorTypeAdapter typeAdapter;
    private EditText commentInput;

    public static void startReport(Activity activity, String bookId, String bookName, int chapterIndex, String chapterName) {
        Intent intent = new Intent(activity, ReadErrorReportActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_BOOK_NAME, bookName);
        intent.putExtra(KEY_CHAPTER_INDEX, chapterIndex);
        intent.putExtra(KEY_CHAPTER_NAME, chapterName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(getString(R.string.error_report_title) + ": " + getIntent().getStringExtra(KEY_BOOK_NAME)
                + " - " + getIntent().getStringExtra(KEY_CHAPTER_NAME));
        root.addView(title);
        RecyclerView typeList = new RecyclerView(this);
        typeList.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter = new TranslateErrorTypeAdapter(this);
        typeAdapter.setItemClickListener(v -> typeAdapter.setSelectedItem((Response_8100.ErrorType) v.getTag(R.id.style_click_wrap_data)));
        typeList.setAdapter(typeAdapter);
        root.addView(typeList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        commentInput = new EditText(this);
        root.addView(commentInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button submit = new Button(this);
        submit.setText(R.string.confirm);
        submit.setOnClickListener(this::submit);
        root.addView(submit);
        setContentView(root);
        loadErrorTypes();
    }

    private void loadErrorTypes() {
        String url = new RequestUrlBuilder().buildUrl(8100);
        HttpHelper.Companion.getInstance().newBuilder().setResponseType(Response_8100.class).setUrl(url).setRequestCode(8100).setUseCache(Boolean.TRUE)
                .setCallback(new HttpCallback<BaseData<Response_8100>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_8100> ndData) {
                        if (ndData != null && ndData.StatusCode == 10000 && ndData.get() != null) {
                            typeAdapter.setData(ndData.get().errorTypes);
                        } else if (ndData != null) {
                            Toaster.showToast(ndData.Description);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        Toaster.showToast(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                }).execute();
    }

    private void submit(View v) {
        List<Response_8100.ErrorType> selected = typeAdapter.getSelectedItems();
        if (selected.isEmpty()) {
            return;
        }
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        urlBuilder.putParam("BookId", getIntent().getStringExtra(KEY_BOOK_ID));
        // Sent 1-based, as the paragraph report sends it.
        urlBuilder.putParam("ChapterIndex", getIntent().getIntExtra(KEY_CHAPTER_INDEX, 0) + 1);
        urlBuilder.putParam("ErrorTypeId", selected.get(0).id);
        byte[] params = null;
        try {
            params = HttpParamUtils.encodeParamsVarargs(
                    new HttpParamUtils.RequestParam("FeedBack", URLEncoder.encode(commentInput.getText().toString().trim(), "UTF-8")));
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
        showWait();
        HttpHelper.Companion.getInstance().newBuilder().setResponseType(Void.class).setProtocolId(8101).setUrl(urlBuilder.buildUrlForTag(8101)).setBody(params)
                .setCallback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        hideWait();
                        if (ndData != null) Toaster.showMessage(ndData.Description);
                        if (ndData != null && ndData.StatusCode == 10000) finish();
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        hideWait();
                        Toaster.showToast(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                }).execute();
    }
}
