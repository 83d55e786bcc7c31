package com.pelbelia.ui.mine;

import android.os.Bundle;
import android.webkit.WebView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;

/**
 * Shows the publishing agreement page in a WebView, loaded from the URL of the system property
 * pelbelia.policy (a page of the app's backend). It needs network access.
 */
public class PublishPolicy extends BSActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_set_publish_poilcy);
        {
            webView = (WebView) this.findViewById(R.id.wvPublishPoilcy);
            webView.loadUrl(System.getProperty("pelbelia.policy", "http://policy-host.example/agreement.html"));
        }
    }
}
