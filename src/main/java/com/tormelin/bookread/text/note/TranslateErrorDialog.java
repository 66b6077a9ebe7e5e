/*
 * Shows a bottom-sheet form for reporting an error in a book paragraph and sends the report to the
 * server. The reader sees the passed note text, or the paragraph's own text when the note is
 * empty, then picks one error type and may add a comment. On submit, the chapter and paragraph
 * identifiers go into the request URL and the URL-encoded text and feedback go into the body. The
 * server's description is shown as a message and the dialog closes. ErrorReportContent builds the
 * views and the error-type list that the constructor and the submit handler read back through
 * getContentHolder().
 */
package com.tormelin.bookread.text.note;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.RequestUrlBuilder;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.Response_8100;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.read.ReadSettingBaseHolder;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.HttpParamUtils;

import java.net.URLEncoder;
import java.util.List;

public class TranslateErrorDialog extends BaseBottomSheetDialog<TranslateErrorDialog.ErrorReportContent> {
    public TranslateErrorDialog(final BaseActivity activity, final TextParagraph txtParagraph, List<Response_8100.ErrorType> errorTypes) {
        this(activity, txtParagraph, errorTypes, null);
    }

    public TranslateErrorDialog(final BaseActivity activity, final TextParagraph txtParagraph, List<Response_8100.ErrorType> errorTypes, String bookNoteContent) {
        super(activity);

        // The holder must already have run initViews here, since its adapter and buttons are used
        // straight away.
        ErrorReportContent content = getContentHolder();
        content.errorTypeAdapter.setData(errorTypes);

        // A null or empty note falls back to the paragraph's text, so the dialog always has source
        // text to show and send.
        if (TextUtils.isEmpty(bookNoteContent)) {
            bookNoteContent = txtParagraph.getData().toString();
        }

        content.errorText.setText(bookNoteContent);

        content.cancelButton.setOnClickListener(v -> dismiss());
        // The parameter is reassigned above, so a final copy is needed for the lambda to capture.
        final String originalText = bookNoteContent;

        content.submitButton.setOnClickListener(v -> {
            String feedback = getContentHolder().commentInput.getText().toString().trim();
            List<Response_8100.ErrorType> selected = getContentHolder().errorTypeAdapter.getSelectedItems();
            // Only the first selected type is sent. An empty selection gives null, which shows a
            // tip and returns before any request is made.
            Response_8100.ErrorType selectedType = (selected.size() > 0 ? selected.get(0) : null);
            if (selectedType == null) {
                Toaster.showToast(ResourceExtractor.getString2(R.string.readpage_error_errortips));
                return;
            }
            // The wait indicator is hidden in both the success and the error callbacks.
            activity.showWait();
            RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
            urlBuilder.putParam("BookId", txtParagraph.getChapterInfo().bookId);
            urlBuilder.putParam("ChapterId", txtParagraph.getChapterInfo().getChapterId());
            // The index is sent plus one, so a chapterIndex of 0 goes out as 1.
            urlBuilder.putParam("ChapterIndex", txtParagraph.getChapterInfo().chapterIndex + 1);
            urlBuilder.putParam("ErrorTypeId", selectedType.id);
            urlBuilder.putParam("ParagraphIndex", txtParagraph.paragraphIndex);
            // If encoding throws, the exception is only logged and params stays null when it is
            // passed to setBody.
            byte[] params = null;
            try {
                params = HttpParamUtils.encodeParamsVarargs(
                    new HttpParamUtils.RequestParam("OriginText", URLEncoder.encode(originalText)),
                    new HttpParamUtils.RequestParam("FeedBack", URLEncoder.encode(feedback))
                );
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
            // The same value 8101 serves as the URL tag here and as the protocol id on the request
            // below.
            final String url = urlBuilder.buildUrlForTag(8101);
            final BaseActivity sender = activity;
            HttpHelper.Companion.getInstance().newBuilder().setResponseType(Void.class).setProtocolId(8101).setUrl(url).setBody(params).setCallback(new HttpCallback<BaseData<Void>>() {
                @Override
                public void onPulled(final BaseData<Void> ndData) {
                    sender.hideWait();
                    // The dialog is dismissed whether or not a response body arrived.
                    if (ndData != null) Toaster.showMessage(ndData.Description);
                    dismiss();
                }

                @Override
                public void onError(int errorCode, @Nullable Throwable t) {
                    // On failure the dialog stays open with the user's input kept, so the report
                    // can be submitted again.
                    Toaster.showToast(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                    sender.hideWait();
                }
            }).execute();
        });
    }

    @Override
    protected TranslateErrorDialog.ErrorReportContent createContent() {
        return new TranslateErrorDialog.ErrorReportContent();
    }

    @Override
    protected View inflateView(Context context) {
        return View.inflate(context, R.layout.translate_error_report, null);
    }

    /**
     * Finds the report views and tints them for day or night mode. It also owns the
     * single-selection adapter for error types.
     */
    public static class ErrorReportContent extends ReadSettingBaseHolder {
        public TranslateErrorTypeAdapter errorTypeAdapter;
        private TextView errorText;
        private RecyclerView errorTypeList;
        private EditText commentInput;
        private View cancelButton;
        private View submitButton;

        @Override
        public void initViews(View root) {
            super.initViews(root);
            // The mode is read once here, so the colours keep the mode that was active when the
            // views were built.
            boolean isDayMode = ReadSettings.getInstance().isDayMode();

            Context context = root.getContext();
            errorText = root.findViewById(R.id.text);
            ViewCompat.setBackground(errorText, DrawableUtils.getRoundRectDrawable(context, Color.parseColor(isDayMode ? "#e6e6e6" : "#242424"), DimenUtils.dpToPx(11.0F)));
            errorText.setMovementMethod(ScrollingMovementMethod.getInstance());
            errorText.setTextColor(Color.parseColor(isDayMode ? "#333333" : "#cc999999"));
            TextView textView = root.findViewById(R.id.error_title);
            textView.setTextColor(Color.parseColor(isDayMode ? "#99333333" : "#595959"));
            textView.setBackgroundColor(Color.parseColor(isDayMode ? "#f5f5f5" : "#242424"));
            root.findViewById(R.id.error_main).setBackgroundColor(Color.parseColor(isDayMode ? "#ffffff" : "#1a1a1a"));
            commentInput = root.findViewById(R.id.comment);
            ViewCompat.setBackground(commentInput, DrawableUtils.getRoundRectDrawable(context, Color.parseColor(isDayMode ? "#f5f5f5" : "#99242424"), DimenUtils.dpToPx(11.0F)));
            commentInput.setTextColor(Color.parseColor(isDayMode ? "#333333" : "#999999"));
            commentInput.setHintTextColor(Color.parseColor(isDayMode ? "#4d333333" : "#4d999999"));
            cancelButton = root.findViewById(R.id.cancel);
            ViewCompat.setBackground(cancelButton, DrawableUtils.getRoundRectDrawable(context, (Color.parseColor("#e5e5e5")), DimenUtils.dpToPx(7.0F)));
            submitButton = root.findViewById(R.id.submit);
            errorTypeList = root.findViewById(R.id.error_types);
            errorTypeAdapter = new TranslateErrorTypeAdapter(context);
            // The override gives each row full width and wrap-content height unless the item view
            // supplies its own params.
            errorTypeList.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            });
            errorTypeList.setAdapter(errorTypeAdapter);

            // The clicked row carries its ErrorType as a view tag. Setting it as the selection and
            // then refreshing the whole list redraws every row's selected state.
            errorTypeAdapter.setItemClickListener(v -> {
                Response_8100.ErrorType datum = (Response_8100.ErrorType) v.getTag(R.id.style_click_wrap_data);
                errorTypeAdapter.setSelectedItem(datum);
                errorTypeAdapter.notifyDataSetChanged();
            });
        }
    }
}
