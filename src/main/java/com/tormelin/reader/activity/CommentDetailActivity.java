/*
 * Shows one comment as a list header above its paged replies, and lets the user reply to the
 * comment or to a reply. initView wires the load-more footer, reply clicks and the header, then
 * asks CommentViewModel for the first replies. The view model's comment LiveData feeds showHeader
 * and its reply-list LiveData feeds showReplies. Taps on the header, a reply or the edit box open
 * CommentActivity for a reply, and when that returns OK the replies reload from the first page. On
 * finish, the current comment goes back to the caller under dataExtraKey.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.tormelin.beandata.comment.CommentData;
import com.tormelin.beandata.comment.ReplyCommentData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.KeyboardUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.adapter.CommentAdapter;
import com.tormelin.reader.adapter.ReplyCommentAdapter;
import com.tormelin.reader.viewmodel.CommentViewModel;
import com.gyf.immersionbar.ImmersionBar;
import com.jr.cdxs.ereader.R;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.databinding.ActCommentDetailLayoutBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class CommentDetailActivity extends
		BaseViewModelActivity<ActCommentDetailLayoutBinding> implements
		View.OnClickListener {

	/**
	 * Request code that start uses, so the caller's onActivityResult can pick out this screen's
	 * result, which finish fills with the comment.
	 */
	public static int commentRequestCode=1145;

	public static String dataExtraKey="data_key";
	private static String commentIdKey="commentId";
	private static String bookIdKey="bookId";

	CommentAdapter.CommentHolder headerHolder;

	private View headerView;

	private ReplyCommentAdapter replyAdapter;

	/**
	 * Both ids travel as string extras, and initView and the click handlers read them back through
	 * getExtra. A failure to launch is logged and swallowed.
	 */
	public static void start(Activity act,String bookId,String commentId){
		try {
			Intent intent = new Intent(act, CommentDetailActivity.class);
			intent.putExtra(commentIdKey, commentId);
			intent.putExtra(bookIdKey, bookId);
			act.startActivityForResult(intent,commentRequestCode);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_comment_detail_layout;
	}

	@Override
	public void initView() {
		ImmersionBar.with(this).init();
		viewBinding.commentReplyList.setDivider(ResourceExtractor.getDrawable4(R.drawable.book_comment_divider));
		viewBinding.commentReplyList.setDividerHeight(1);
		viewBinding.refreshGroup.setEnableOverScrollBounce(false);
		viewBinding.refreshGroup.setEnableLoadMore(true);
		viewBinding.refreshGroup.setEnableRefresh(false);
		// Each pull past the end asks the view model for more replies with the same book and
		// comment ids. The answer arrives through the reply-list LiveData in showReplies, which
		// closes the footer.
		viewBinding.refreshGroup.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				getViewModel(CommentViewModel.class)
						.refreshReplies(getExtra(bookIdKey),getExtra(commentIdKey));
			}
		});
		replyAdapter=new ReplyCommentAdapter(this);

		replyAdapter.setClickListener(new ReplyCommentAdapter.ReplyClickListener() {
			@Override
			public void onReply(ReplyCommentAdapter.CommentHolder holder, ReplyCommentData data) {

			}

			@Override
			public void onZan(ReplyCommentAdapter.CommentHolder holder, ReplyCommentData data) {

			}

			@Override
			public void onReport(ReplyCommentAdapter.CommentHolder holder, ReplyCommentData data) {

			}

			@Override
			public void onItemClick(ReplyCommentAdapter.CommentHolder holder, final ReplyCommentData data) {
				// A reply to a reply passes that reply's ReplyId as a string and its sender name,
				// next to the comment id.
				CommentActivity.startReply(CommentDetailActivity.this,getExtra(commentIdKey), String.valueOf(data.ReplyId),data.SenderName);
			}
		});

		// The header is built only once. Its tag is set to the comment in showHeader, so a tap
		// before the comment has loaded does nothing.
		if (headerView==null) {
			headerView= LayoutInflater.from(this).inflate(R.layout.comment_detail_header_layout, null);
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() instanceof CommentData) {
						CommentData data = (CommentData) v.getTag();
						openReply(data, true);
					}
				}
			});
			TextView contentView=(TextView)headerView.findViewById(R.id.content);
			// Unlike the list rows, the header shows the whole comment text with no line limit.
			contentView.setMaxLines(Integer.MAX_VALUE);
		}

		CommentViewModel viewModel=getViewModel(CommentViewModel.class);
		// Requests the first page of replies; the comment for the header arrives separately
		// through the comment LiveData.
		viewModel.refreshReplies(getExtra(bookIdKey),getExtra(commentIdKey));

		// The header reuses the comment list's row holder, so bind and its child views behave as
		// they do in the comment list.
		headerHolder=new CommentAdapter.CommentHolder(headerView);
		headerHolder.zanText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getViewModel(CommentViewModel.class).
						supportComment();
			}
		});


		viewModel.getCommentLiveData().observe(this, c-> {
			showHeader(c);
		});

		viewModel.getReplyListLiveData().observe(this,list->{
			showReplies(list);
		});

		viewBinding.editView.setOnClickListener(this);
	}

	/**
	 * Runs on every comment emission and rebinds the text and counts each time. The report group
	 * and the reply link are hidden in the header.
	 */
	private void showHeader(CommentData c) {
		if (c!=null) {
			headerHolder.bind(c);
			headerHolder.reportGroup.setVisibility(View.GONE);
			headerHolder.replyText.setVisibility(View.GONE);

			TextView commentCountView=headerView.findViewById(R.id.comment_count);
			if (commentCountView!=null)
				commentCountView.setText(StringUtils.getFormattedString(com.fenberen.pay.base.R.string.comment_count,c.CommentNum));

			// Only the first emission attaches the header and the adapter, so later emissions do
			// not add the header twice. The header is added before setAdapter so it is in place
			// when the list first draws.
			if (headerView.getParent()==null){
				headerView.setTag(c);
				viewBinding.commentReplyList.addHeaderView(headerView);
				viewBinding.commentReplyList.setHeaderDividersEnabled(false);

				openReply(c,false);

				viewBinding.commentReplyList.setAdapter(replyAdapter);
			}
		}
	}

	/**
	 * isFirstPage decides whether a non-empty page replaces the rows or is appended to them.
	 */
	private void showReplies(List<ReplyCommentData> replies) {
		hideWait();
		viewBinding.refreshGroup.finishLoadMore();
		if (replies!=null&&!replies.isEmpty()){
			if (!getViewModel(CommentViewModel.class).isFirstPage()){
				replyAdapter.appendData(replies);
			}else {
				replyAdapter.setData(replies);
			}
		}else {
			// When rows are already shown, an empty page means the end. The placeholder row counts
			// here too: a comment with no replies gets a count of 1, so a second empty page ends
			// loading instead of adding another placeholder and footer.
			if (replyAdapter.getCount()>0){
				viewBinding.refreshGroup.finishLoadMoreWithNoMoreData();
			}else {
				// no replies at all: show a single empty placeholder row
				viewBinding.refreshGroup.setEnableAutoLoadMore(false);
				List<ReplyCommentData> datas=new ArrayList<>();
				datas.add(new ReplyCommentData());
				replyAdapter.setData(datas);
				viewBinding.commentReplyList.addFooterView(new View(this));
				viewBinding.commentReplyList.setFooterDividersEnabled(false);
			}
		}
	}

	@Override
	public void finish() {
		// The comment is read from the LiveData at finish time, so the result reflects its latest
		// emission.
		CommentData commentData = getViewModel(CommentViewModel.class).getCommentLiveData().getValue();
		if (commentData!=null){
			Intent intent = new Intent();
			// _content is cleared on the same object the LiveData holds, before that object is put
			// in the Intent.
			commentData._content =null;
			intent.putExtra(dataExtraKey,commentData);
			setResult(RESULT_OK,intent);
		}
		KeyboardUtils.hideKeyboard(viewBinding.editView);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful reply reloads the replies. Whenever a comment is loaded, finish replaces
		// this bare RESULT_OK with a result that carries the comment.
		if (requestCode== CommentActivity.requestCode &&resultCode==RESULT_OK){
			loadComments();
			setResult(RESULT_OK);
		}
	}

	private void loadComments(){
		// Clears the no-more-data state and the page index first, so the reload starts again at
		// page one and load-more works again.
		viewBinding.refreshGroup.resetNoMoreData();
		CommentViewModel viewModel = getViewModel(CommentViewModel.class);
		viewModel.resetPageIndex();
		viewModel.loadReplies(getExtra(bookIdKey),getExtra(commentIdKey),true);
	}

	@Override
	public void onClick(View v) {
		// The edit box replies to the comment itself, with an empty reply id and sender name.
		CommentActivity.startReply(this,getExtra(commentIdKey),"","");
	}

	public String getExtra(String name){
		return getIntent().getStringExtra(name);
	}

	/**
	 * Opens the reply screen only when openLabel is true; header taps pass true and showHeader
	 * passes false.
	 */
	private void openReply(CommentData c,boolean openLabel) {
		if (openLabel ){
			CommentActivity.startReply(this,getExtra(commentIdKey),"",c.SenderName);
		}
	}
}
