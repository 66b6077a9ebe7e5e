/*
 * Binds the subscription-policy block of a payment screen. The constructor caches the three policy
 * links, the service-content text and the root layout, and showPolicy must run afterwards to set
 * visibility, content and click handlers. All of this happens only when the use_google boolean
 * resource is true; otherwise showPolicy just hides the root layout. The service text is HTML
 * whose link taps go to the action runner, and each policy link opens a web page whose URL gets
 * the product id and an mt parameter appended.
 */
package com.tormelin.reader.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.commonlib.view.LinkSpan;
import com.tormelin.commonlib.view.StyledTextUtils;
import com.tormelin.reader.utils.TextColorUtils;
import com.tormelin.reader.webview.WebBrowserLauncher;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PaymentPolicyBinder {

    /**
     * Policy links that showPolicy underlines and makes clickable; each opens its own web page.
     */
    private TextView firstPolicy;
    private TextView secondPolicy;
    private TextView thirdPolicy;
    private final TextView serviceContent;
    /**
     * The whole policy block; its visibility follows the use_google flag.
     */
    private View rootView;

    /**
     * Looks up all four views once from the given layout; each id must exist there, or the calls
     * in showPolicy hit a null view.
     */
    public PaymentPolicyBinder(View layout ){
        firstPolicy = layout.findViewById(R.id.policy1);
        secondPolicy = layout.findViewById(R.id.policy2);
        thirdPolicy = layout.findViewById(R.id.policy3);
        serviceContent = layout.findViewById(R.id.service_content_tv);
        rootView = layout;
    }

    public void showPolicy(final Context context) {
        // When the flag is false the root is hidden and nothing else is bound, so the link views
        // get no listeners.
        boolean usePlay = ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.use_google);
        rootView.setVisibility(usePlay ? View.VISIBLE : View.GONE);
        if (usePlay) {
            String content = context.getString(com.fenberen.pay.base.R.string.subscription_services_content);
            // Bold tags become a font colour tag, so bold text shows in that colour instead. Runs
            // of two or more br tags in any case, with whitespace between them, collapse into one:
            // for example '<br><br> <BR>' becomes '<br>'.
            content = TextColorUtils.toHtml(content).replace("<b>", "<font color='#333333'>")
                    .replace("</b>", "</font>").replaceAll("(<[b|B][r|R]>\\s*){2,}", "<br>");
            // A link tap resolves the hosting Activity from the context and hands the URL to the
            // action runner; if no Activity is found, the tap is ignored. The last argument is a
            // colour passed to the styled-text helper.
            StyledTextUtils.setClickableHtml(context, serviceContent, content, new LinkSpan.OnLinkClickListener() {
                @Override
                public void onLinkClick(String url, View widget) {
                    Activity activity = com.tormelin.commonlib.common.ActivityUtils.getActivity(context);
                    if (activity != null) {
                        NdActionRunner.from(activity).handleUrl(url);
                    }
                }
            }, Color.parseColor("#ff2122"));
            // Underline each policy link so it reads as a link.
            firstPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            secondPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            thirdPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            firstPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The user agreement URL is the config value plus client_proid set to the
                    // product id and mt=4; the click is then reported to the tracking helper.
                    WebBrowserLauncher.open(view.getContext(), AppConfig.userProtocolUrl + "?client_proid="+ AppConfig.productX+"&mt=4" );
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            secondPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    //隐私声明
                    WebBrowserLauncher.open(view.getContext(), ResourceExtractor.getString2(com.fenberen.pay.base.R.string.privacy_url) + "?client_proid=" + AppConfig.productX+"&mt=4" );
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            thirdPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    //自动续费协议
                    WebBrowserLauncher.open(view.getContext(), ResourceExtractor.getString2(com.fenberen.pay.base.R.string.auto_tip_agreement) + "?client_proid=" + AppConfig.productX+"&mt=4" );
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
