/*
 * Shows VIP tasks, made up of a list of claimable books and a block of rule text, both fed by
 * VipTaskViewModel. initView wires the adapter, asks the view model to load tasks and observes its
 * task data. Every non-null response replaces the book list, but the rules are built only once.
 * Tapping a claimable book asks for confirmation and then completes the task through the view
 * model, and tapping a link runs it as an NdAction.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.vip.Response_33002;
import com.tormelin.beandata.vip.Response_33002_Book;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.reader.adapter.VipTaskAdapter;
import com.tormelin.reader.viewmodel.VipTaskViewModel;

import reader.changdu.com.reader.databinding.ActVipTaskLayoutBinding;

public class VipTaskActivity extends BaseViewModelActivity<ActVipTaskLayoutBinding> {

    private VipTaskAdapter bookAdapter;

    /**
     * Builds one rule line: full width, 13dp top margin, 6dp extra line spacing with multiplier 1,
     * and 12sp text in uniform_text_1.
     */
    private TextView createRuleView(String content) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimenUtils.dp2px(13.0F);
        textView.setLayoutParams(layoutParams);
        textView.setLineSpacing(DimenUtils.dp2px(6.0F), 1);
        textView.setTextColor(getResources().getColor(R.color.uniform_text_1));
        textView.setTextSize(12);
        textView.setText(content);
        return textView;
    }

    private void showRules(String[] ruleContents) {
        // Rules are added only while the container is empty, so later task data neither duplicates
        // nor replaces them.
        if (binding.rules.getChildCount() > 0)
            return;
        for (int i = 0; i < ruleContents.length; i++) {
            binding.rules.addView(createRuleView(ruleContents[i]));
        }

    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_vip_task_layout;
    }

    public static void start(Activity act) {
        Intent starter = new Intent(act, VipTaskActivity.class);
        act.startActivity(starter);
    }

    @Override
    public void initView() {
        bookAdapter = new VipTaskAdapter(this);
        binding.bookList.setExpanded(true);
        binding.bookList.setTouchable(true);
        binding.bookList.setAdapter(bookAdapter);
        bookAdapter.setClickListener(new VipTaskAdapter.VipTaskClickListener() {
            @Override
            public void onBookClick(Response_33002_Book book) {
                MutableLiveData<Response_33002> data = getViewModel(VipTaskViewModel.class).getTaskData();
                // A book with canReceive 0 cannot be claimed, so the tap does nothing.
                if (book.canReceive == 0)
                    return;
                ConfirmDialog dialog = new ConfirmDialog(VipTaskActivity.this, 0, R.string.received_tip, R.string.cancel, R.string.confirm);
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean isSel) {
                        try {
                            // data is read when the user confirms, so the latest task data
                            // supplies cfgId. A null value or any other failure is logged rather
                            // than thrown.
                            getViewModel(VipTaskViewModel.class).completeTask(data.getValue().cfgId, book.bookId);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                // The dialog is shown only while the activity is neither finishing nor destroyed,
                // and updateLayout runs afterwards either way.
                if (!VipTaskActivity.this.isFinishing() && !VipTaskActivity.this.isDestroyed()) {
                    dialog.show();
                }
                dialog.updateLayout();
            }

            @Override
            public void onUrlClick(String url) {
                try {
                    // The URL goes to executeNdAction, and any exception it throws is logged.
                    executeNdAction(url);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
        VipTaskViewModel viewModel = getViewModel(VipTaskViewModel.class);
        // Loading starts before the observer is attached. LiveData delivers its current value when
        // the observer becomes active, so a result that is already set is not missed.
        viewModel.loadTasks();


        viewModel.getTaskData().observe(this, new Observer<Response_33002>() {
            @Override
            public void onChanged(Response_33002 response_33002) {
                if (response_33002 == null)
                    return;
                bookAdapter.setData(response_33002.books);
                // The rule text is split on newline characters, so a rule string that holds one
                // newline gives two rule views.
                String[] split = response_33002.rule.split("\\n");
                showRules(split);
            }
        });
    }

}
