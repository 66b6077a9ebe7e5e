/*
 * Drives the dialogs for exchanging a credit-shop item. One is a confirmation dialog that shows
 * the item and, for physical items, the delivery address; the other appears when credit runs
 * short. showExchangeDialog wires the confirmation buttons. The first closes the dialog for
 * virtual items, or opens the address screen for a result. The second checks the stored address
 * and calls CreditShopRepository.exchange, forwarding the result to the listener from
 * setExchangeListener. updateAddress stores the address used by that check and refreshes the open
 * dialog through ExchangeItemBinder, whose two holders each show their own view only for their
 * kind of item.
 */
package com.tormelin.reader.credit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.beandata.credit.AddressInfo;
import com.tormelin.beandata.credit.JiFenShopItem;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ResultActivity;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.dialog.CommonDialog;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.activity.ExchangeActivity;
import com.tormelin.reader.activity.ExchangeAddressActivity;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.ereader.R;

public class ExchangeDialogController {

    /**
     * The instance initializer gives the repository the shared client, so its calls actually send
     * requests.
     */
    CreditShopRepository shopRequester=new CreditShopRepository();
    {
        shopRequester.setHttpHelper(HttpHelper.Companion.getClient());
    }
    /**
     * Starts empty, so a physical item cannot be exchanged until updateAddress supplies address,
     * name and phone.
     */
    AddressInfo address=new AddressInfo();

    CreditShopRepository.ExchangeResultListener exchangeListener;

    private CommonDialog notEnoughDialog;
    /**
     * Any earlier dialog is dismissed first, so only one is tracked. Only the second button acts,
     * calling onGainJiFen when a listener is given. The dialog is shown only if the activity is
     * neither finishing nor destroyed.
     */
    final void showNotEnoughDialog(final Activity activity,final GainJiFenListener listener){
        final View view = View.inflate(activity,R.layout.jifen_no_ebough_dialog_layout, null);
        TextView titleView=(TextView)view.findViewById(R.id.title);
        titleView.setText(Html.fromHtml(activity.getString(R.string.jifen_no_enough)));
        if(notEnoughDialog!=null){
            notEnoughDialog.dismiss();
            notEnoughDialog=null;
        }
        int btn=R.string.gain_jifen;
        notEnoughDialog=new CommonDialog(activity, 0,view,0,btn);
        if(!activity.isFinishing()&&!activity.isDestroyed())notEnoughDialog.show();
        notEnoughDialog.setCanceledOnTouchOutside(true);
        notEnoughDialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButton1Click(int button1) {
            }

            @Override
            public void onButton2Click(int button2) {
                if (listener!=null){
                    listener.onGainJiFen();
                }
            }
        });
    }

    CommonDialog exchangeDialog;
    /**
     * The address is stored even when no dialog is open; the views are refreshed only once a
     * dialog has been built.
     */
    public void updateAddress(AddressInfo info){
        this.address=info;
        if (exchangeViews!=null){
            exchangeViews.updateAddress(info);
        }
    }
    private ExchangeItemBinder exchangeViews;
    /**
     * Returns at once for a null host. Auto-dismiss is turned off, so the dialog stays open while
     * the address screen or the exchange request runs, and it is closed explicitly.
     */
    public void showExchangeDialog(final ResultActivity intface, final JiFenShopItem item,final GainJiFenListener callBack){
        if (intface==null){
            return;
        }
        if(exchangeDialog!=null){
            exchangeDialog.dismiss();
            exchangeDialog=null;
        }
        final boolean virtual=item.isVirtual();
        int btn=virtual?R.string.cancel:R.string.edit_address;
        final View view = View.inflate(intface.getActivity(),R.layout.exchange_dialog_layout, null);
        exchangeDialog=new CommonDialog(intface.getActivity(), 0,view,btn,R.string.exchange);
        exchangeDialog.setAutoDismiss(false);
        exchangeDialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
            // Belongs to this dialog's listener. It blocks repeat taps while an exchange is in
            // flight and is cleared when the result arrives.
            private boolean exchanging;

            @Override
            public void onButton1Click(int button1) {
                if (virtual){
                    exchangeDialog.dismiss();
                }else{
                    Intent intent = new Intent(intface.getActivity(), ExchangeAddressActivity.class);
                    intface.startActivityForResult(intent, ExchangeActivity.addressRequestCode);
                }
            }

            @Override
            public void onButton2Click(int button2) {
                // physical items need a complete delivery address before exchanging
                if (!virtual && (TextUtils.isEmpty(address.address) || TextUtils.isEmpty(address.name) || TextUtils.isEmpty(address.phone))){
                    Toaster.postShortText(ResourceExtractor.getString2(R.string.address_tip));
                    Intent intent = new Intent(intface.getActivity(), ExchangeAddressActivity.class);
                    intface.startActivityForResult(intent, ExchangeActivity.addressRequestCode);
                    return;
                }
                if (exchanging){
                    return;
                }
                exchanging=true;
                shopRequester.exchange(item, new CreditShopRepository.ExchangeResultListener() {
                    @Override
                    public void onExchanged(boolean success, boolean jifenNoEnough, String errorMsg) {
                        exchanging=false;
                        if (exchangeListener!=null){
                            exchangeListener.onExchanged(success, jifenNoEnough, errorMsg);
                        }
                        // The dialog closes on every result. Then either the not-enough dialog
                        // opens, or errorMsg is toasted; that is the server's description, which
                        // on success is the success message.
                        exchangeDialog.dismiss();
                        if (jifenNoEnough){
                            showNotEnoughDialog(intface.getActivity(),callBack);
                        }else{
                            Toaster.postShortText(errorMsg);
                        }
                    }
                });
            }
        });
        // Built after the listener and before showing, so the item and the current address are in
        // place when the dialog appears.
        exchangeViews=new ExchangeItemBinder(view);
        exchangeViews.bindItem(item);
        exchangeViews.updateAddress(address);
        if(!intface.getActivity().isFinishing()&&!intface.getActivity().isDestroyed())exchangeDialog.show();
        // The close control is visible only for physical items.
        exchangeDialog.setCloseVisible(!virtual);
    }

    public void setExchangeListener(CreditShopRepository.ExchangeResultListener exchangeListener) {
        this.exchangeListener = exchangeListener;
    }

    /**
     * Binds one item to both holders. Each holder hides its own root when the item is not its
     * kind, so exactly one section shows.
     */
    public static class ExchangeItemBinder{
        private View virtualView;
        private View reallyView;

        private VirtualItemHolder virtualHolder;
        private RealItemHolder reallyHolder;

        public ExchangeItemBinder(View rootView){
            virtualView=rootView.findViewById(R.id.virtual_view);
            reallyView=rootView.findViewById(R.id.really_view);

            virtualHolder=new VirtualItemHolder(virtualView);
            reallyHolder=new RealItemHolder(reallyView);
        }

        public void updateAddress(AddressInfo address){
            if (reallyHolder!=null){
                reallyHolder.bindAddress(address);
            }
        }

        public void bindItem(JiFenShopItem item){
            virtualHolder.bindItem(item);
            reallyHolder.bindItem(item);
        }
    }
    /**
     * Shows a physical item and its delivery address.
     */
    public static class RealItemHolder{
        private Context context;
        private RoundedImageView headerImage;
        private TextView titleView;
        private TextView nameView;
        private TextView addressView;
        private TextView phoneView;

        private View rootView;
        private imageloader.ImageLoader imageLoader= imageloader.ImageLoaderProvider.get();

        public RealItemHolder(View rootView) {
            this.headerImage=(RoundedImageView)rootView.findViewById(R.id.really_header_img);
            this.titleView=(TextView)rootView.findViewById(R.id.really_title);
            this.addressView=(TextView)rootView.findViewById(R.id.address);
            this.nameView=(TextView)rootView.findViewById(R.id.add_name);
            this.phoneView=(TextView)rootView.findViewById(R.id.add_phone);
            this.rootView=rootView;
            this.context=rootView.getContext();
        }

        /**
         * A null address leaves the views unchanged. An empty field shows the common "none" label
         * inside the matching exchange_* template, and the result is rendered as HTML.
         */
        public void bindAddress(AddressInfo addressInfo) {
            if (addressInfo==null){
                return;
            }
            addressView.setText(Html.fromHtml(context.getString(R.string.exchange_address,
                    TextUtils.isEmpty(addressInfo.address)? context.getString(R.string.common_label_none):addressInfo.address)));
            nameView.setText(Html.fromHtml(context.getString(R.string.exchange_name,
                    TextUtils.isEmpty(addressInfo.name)? context.getString(R.string.common_label_none):addressInfo.name)));
            phoneView.setText(Html.fromHtml(context.getString(R.string.exchange_phone,
                    TextUtils.isEmpty(addressInfo.phone)? context.getString(R.string.common_label_none):addressInfo.phone)));
        }

        /**
         * Uses the item's description as HTML when present; otherwise it formats
         * exchange_really_title with the needed credit and the name.
         */
        public void bindItem(JiFenShopItem item){
            rootView.setVisibility(item.isVirtual()?View.GONE:View.VISIBLE);
            imageLoader.pullForImageView(item.imgUrl,headerImage);
            if(TextUtils.isEmpty(item.description)){
                titleView.setText(StringUtils.formatString(context.getString(R.string.exchange_really_title),item.needJiFen,item.name));
            }else{
                titleView.setText(Html.fromHtml(item.description));
            }
        }
    }
    /**
     * Shows a virtual item. The same description fallback applies, and the need line is
     * title_need_credit followed by needJiFen.
     */
    public static class VirtualItemHolder{
        private RoundedImageView headerImage;
        private TextView needView;
        private TextView titleView;
        private TextView descView;
        private View rootView;

        private imageloader.ImageLoader imageLoader= imageloader.ImageLoaderProvider.get();

        public VirtualItemHolder(View rootView) {
            this.headerImage=(RoundedImageView)rootView.findViewById(R.id.header_img);
            this.needView=(TextView)rootView.findViewById(R.id.need);
            this.descView=(TextView)rootView.findViewById(R.id.desc);
            this.titleView=(TextView)rootView.findViewById(R.id.title);
            this.rootView=rootView;
        }
        public void bindItem(JiFenShopItem item){
            rootView.setVisibility(item.isVirtual()?View.VISIBLE:View.GONE);
            imageLoader.pullForImageView(item.imgUrl,headerImage);
            titleView.setText(item.name);
            if(TextUtils.isEmpty(item.description)){
                descView.setText(StringUtils.formatString(ResourceExtractor.getString2(R.string.exchange_really_title),item.needJiFen,item.name));
            }else{
                descView.setText(Html.fromHtml(item.description));
            }
            needView.setText(ResourceExtractor.getString2(R.string.title_need_credit)+item.needJiFen);
        }
    }
    public interface GainJiFenListener{
        void onGainJiFen();
    }
}
