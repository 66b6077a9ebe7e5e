/*
 * Edits the delivery address used by the credit shop: it loads the saved address into three fields
 * and submits the edited address to the server. onCreate creates the HTTP client, hands it to
 * CreditShopRepository and starts the load. The save button stays enabled only while all three
 * fields hold text. A save whose response has status 10000 returns the new AddressInfo to the
 * caller under addressExtraKey and closes the screen; any other answer leaves the screen open with
 * a toast.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import app.net.RequestUrlBuilder;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.beandata.credit.AddressInfo;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.credit.CreditShopRepository;
import com.jaygoo.widget.Utils;

public class ExchangeAddressActivity extends BaseViewModelActivity {

    /**
     * Key of the AddressInfo extra in the result Intent; ExchangeActivity reads it.
     */
    public static String addressExtraKey="address";

    private TextView saveView;
    private EditText phoneEdit, nameEdit,addressEdit;

    private CreditShopRepository addressLoader=new CreditShopRepository();

    /**
     * Set in onCreate and used both by the repository and by submitAddress, so getCall returns
     * null until onCreate has run.
     */
    HttpHelper httpHelper;

    public static void start(Activity activity,int requestCode){
        activity.startActivityForResult(new Intent(activity, ExchangeAddressActivity.class),requestCode);
    }

    /**
     * Same as start, except that the result goes to the fragment's onActivityResult.
     */
    public static void startFromFragment(Fragment fragment,int requestCode){
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ExchangeAddressActivity.class),requestCode);
    }

    @Override
    public HttpHelper getCall() {
        return httpHelper;
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_exchange_address_layout;
    }

    @Override
    public void initView() {
        addressEdit =  findViewById(com.jr.cdxs.ereader.R.id.address);
        nameEdit =  findViewById(com.jr.cdxs.ereader.R.id.addr_name);
        phoneEdit = findViewById(com.jr.cdxs.ereader.R.id.addr_phone);
        saveView = findViewById(com.jr.cdxs.ereader.R.id.save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAddress();
            }
        });
        // The save button uses a selector built from a rounded #f2f2f2 drawable and the confirm
        // background, with a two-colour text list of #999999 and white.
        int nomalColor = Color.parseColor("#f2f2f2");

        Drawable btnNomal = DrawableUtils.createRoundDrawable(this, nomalColor, Utils.dp2px(this, 19));
        Drawable btnPressed = ResourceExtractor.getDrawable4(R.drawable.bind_phone_confirm_bg);
        Drawable btnBg = DrawableUtils.createSelectorDrawable(btnNomal, btnPressed);
        ViewCompat.setBackground(saveView, btnBg);
        ColorStateList btnTextClr = ColorUtils.createColorStateList(Color.parseColor("#999999"), Color.WHITE);
        saveView.setTextColor(btnTextClr);

        // One watcher serves all three fields, so typing in any of them rechecks all three.
        phoneEdit.addTextChangedListener(inputWatcher);
        nameEdit.addTextChangedListener(inputWatcher);
        addressEdit.addTextChangedListener(inputWatcher);
    }

    private TextWatcher inputWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String name=nameEdit.getText().toString();
            String address=addressEdit.getText().toString();
            // Fields are checked only for emptiness, so a single space counts as filled.
            boolean enable= !TextUtils.isEmpty(phoneEdit.getText().toString())&&!TextUtils.isEmpty(address)&&!TextUtils.isEmpty(name);
            if (saveView!=null) {
                saveView.setEnabled(enable);
                // A disabled button is also drawn at half opacity.
                saveView.setAlpha(enable?1:0.5F);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpHelper = HttpHelper.Companion.getClient();
        addressLoader.setHttpHelper(httpHelper);
        loadAddress();
    }

    private void loadAddress() {
        // The wait view stays up until one of the two callbacks hides it.
        showWait();
        addressLoader.loadAddress(new CreditShopRepository.AddressListener() {
            @Override
            public void onAddressLoaded(AddressInfo addressInfo) {
                // setText fires inputWatcher, so a complete saved address enables the save button
                // at once.
                nameEdit.setText(addressInfo.name);
                phoneEdit.setText(addressInfo.phone);
                addressEdit.setText(addressInfo.address);
                hideWait();
            }

            @Override
            public void onError(String message) {
                hideWait();
                Toaster.postShortText(message);
            }
        });
    }

    private void submitAddress(){
        // The three values are added as SendName, SendAddress and SendPhone parameters to the URL
        // built for request tag 3513.
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String name = nameEdit.getText().toString();
        builder.putParam("SendName",name);
        String address = addressEdit.getText().toString();
        builder.putParam("SendAddress",address);
        String phone = phoneEdit.getText().toString();
        builder.putParam("SendPhone",phone);

        String url = builder.buildUrlForTag(3513);
        // The same strings are copied into the AddressInfo, so the result matches exactly what was
        // sent.
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.phone=phone;
        addressInfo.name=name;
        addressInfo.address=address;
        httpHelper.newBuilder()
                .responseClass(BaseResponse.class)
                .requestTag(3513)
                .url(url)
                .flag(Boolean.TRUE)
                .callback(new HttpCallback<BaseData<BaseResponse>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<BaseResponse> ndData) {
                        // The server's description is shown as a toast whatever the status.
                        Toaster.postShortText(ndData.Description);
                        // Only status 10000 counts as saved.
                        if (ndData.StatusCode==10000){
                            Intent intent = new Intent();
                            intent.putExtra(addressExtraKey,addressInfo);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(int id, @Nullable Throwable cause) {
                        // A network failure shows a no-network toast and keeps the entered values
                        // on screen.
                        Toaster.postShortText(ResourceExtractor.getString2( R.string.no_net_toast));
                    }
                }).execute();
    }
}
