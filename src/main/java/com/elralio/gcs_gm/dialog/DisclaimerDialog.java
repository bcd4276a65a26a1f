/*
 * Shows a dialog with the myDialog style whose content is a WebView loading a bundled HTML page.
 */
package com.elralio.gcs_gm.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.elralio.gcs_gm.R;
import com.elralio.gcs_gm.dialog.base.BaseDialog;

public class DisclaimerDialog extends BaseDialog {
    View view = null;
    WebView webView = null;

    public DisclaimerDialog(Context context) {
        super(context, R.style.myDialog);

        // The layout is inflated and set before initView, which finds the WebView inside it.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_disclaimer, null);
        setContentView(view);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        if (view != null) {
            webView = (WebView) view.findViewById(R.id.webView);
            webView.loadUrl(START_URL);
        }
    }

    public static final String START_URL = "file:///android_asset/precautions.html";
}
