/*
 * Shows the user's conversation list in a swipeable RecyclerView, with an icon button in the
 * navigation bar that opens MessageActivity. initView sets up the button, the list and the
 * observers, in that order. onResume asks MessageListViewModel to load the talk list, and the
 * LiveData observer pushes the reversed list into MessageListAdapter. Swiping a row reveals a
 * delete action that removes the talk from both the view model and the adapter. Tapping a row
 * opens MessageActivity for that talk, and the list is hidden whenever it has no entries.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.reader.adapter.MessageListAdapter;
import com.tormelin.reader.view.decoration.ShelfItemDecoration;
import com.tormelin.reader.viewmodel.MessageListViewModel;
import com.jr.cdxs.ereader.R;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.Collections;
import java.util.List;

import reader.changdu.com.reader.databinding.ActMessageListLayoutBinding;

public class MessageListActivity extends BaseViewModelActivity<ActMessageListLayoutBinding>{

    /**
     * Created in setupMessageList. observeMessages dereferences it, so setupMessageList must run
     * first.
     */
    private MessageListAdapter messageAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.act_message_list_layout;
    }
    
    /**
     * Adds a padded icon to the navigation bar's right panel that opens MessageActivity without
     * any talk details. Taps within 1000 ms of the last allowed one are ignored.
     */
    private void setupServiceButton(){
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.message_list_to_kf_icon);
        imageView.setPadding(DimenUtils.dpToPx(2), DimenUtils.dpToPx(2), DimenUtils.dpToPx(10), DimenUtils.dpToPx(2));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isClickAllowed(v.getId(), 1000)){
                    return;
                }
                MessageActivity.start(MessageListActivity.this);
            }
        });
        viewBinding.navigationBar.setUpRightPanel(imageView);
    }
    
    /**
     * Deleting a row removes the entry in the view model and, by position, in the adapter. The
     * visible list therefore updates without waiting for a reload.
     */
    private void setupMessageList(){
        messageAdapter = new MessageListAdapter();
        
        viewBinding.messageList.setLayoutManager(new LinearLayoutManager(this));
        
        viewBinding.messageList.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();
                // The position indexes the adapter's current data list, which is in the reversed
                // order the observer set.
                TalkEntry talkEntry = messageAdapter.getDataList().get(position);
                if(talkEntry != null){
                    getViewModel(MessageListViewModel.class).deleteTalk(talkEntry.uid);
                    messageAdapter.removeItem(position);
                }
            }
        });

        viewBinding.messageList.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(View view, int adapterPosition) {
                if(!ClickUtils.isClickAllowed(1000, 1000)){
                    return;
                }
                // Passes the talk's uid, head image, nickname and head frame so MessageActivity
                // can show the conversation with that user.
                TalkEntry talkEntry = messageAdapter.getDataList().get(adapterPosition);
                if(talkEntry != null){
                    MessageActivity.startWithInfo(MessageListActivity.this, talkEntry.uid, talkEntry.headUrl, talkEntry.nickName, talkEntry.headFrameUrl);
                }
            }
        });
        
        viewBinding.messageList.setSwipeMenuCreator(new SwipeMenuCreator() {

            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Each row gets a single right-side delete item that is 77dp wide and as tall as
                // the row.
                int width = DimenUtils.dpToPx(77);

                SwipeMenuItem deleteItem = new SwipeMenuItem(MessageListActivity.this)
                        .setBackgroundColorResource(R.layout.message_list_menu_layout)
                        .setText(R.string.message_delete)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                rightMenu.addMenuItem(deleteItem);
            }
        });

        viewBinding.messageList.addItemDecoration(new ShelfItemDecoration(false, DimenUtils.dpToPx(15f)));
        viewBinding.messageList.setAdapter(messageAdapter);
        // Swipe menus open only while this is enabled.
        viewBinding.messageList.setSwipeItemMenuEnabled(true);
    }
    
    /**
     * Any exception from the load call is logged instead of escaping onResume. Results arrive
     * through the observer set in observeMessages.
     */
    private void loadMessages(){
        try {
            getViewModel(MessageListViewModel.class).loadTalkList();
        } catch (Exception e){
            LogUtils.logException(e);
        }
    }

    public static void start(Activity activity){
        Intent intent = new Intent(activity, MessageListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Two sources control visibility: the LiveData observer for full loads, and the adapter's
     * change listener for local removals. For example, deleting the last row hides the list.
     */
    private void observeMessages(){
        getViewModel(MessageListViewModel.class).getTalkList().observe(this, new Observer<List<TalkEntry>>() {
            @Override
            public void onChanged(List<TalkEntry> talkEntries) {
                if(talkEntries == null || talkEntries.isEmpty()){
                    viewBinding.messageList.setVisibility(View.GONE);
                } else {
                    // Collections.reverse flips the posted list in place before the adapter
                    // receives it, so the model's last entry is shown first.
                    Collections.reverse(talkEntries);
                    viewBinding.messageList.setVisibility(View.VISIBLE);
                    messageAdapter.setDataList(talkEntries);
                }
            }
        });

        messageAdapter.setDataChangeListener(new MessageListAdapter.DataChangeListener() {
            @Override
            public void onDataChanged(List<TalkEntry> newData) {
                if(newData == null || newData.isEmpty()){
                    viewBinding.messageList.setVisibility(View.GONE);
                } else {
                    viewBinding.messageList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initView() {
        setupServiceButton();
        setupMessageList();
        observeMessages();
    }

    @Override
    protected void onDestroy() {
        // Sets a flag in AppPrefs each time this screen is destroyed, before the base class tears
        // down.
        AppPrefs.getInstance().setFromMessageFlag();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a conversation refreshes the list.
        loadMessages();
    }
    
}
