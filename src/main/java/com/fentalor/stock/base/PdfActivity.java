/*
 * Web view screen that shows PDF links through a viewer page in the pdfjs asset folder and opens
 * other URLs directly. initViews rewrites a URL containing ".pdf" into the viewer URL and enables
 * file-URL access only in that case. shouldOverrideUrlLoading keeps each navigation in the same
 * WebView and refuses file: links.
 */
package com.fentalor.stock.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fentalor.stock.module.web.CommonWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PdfActivity extends CommonWebViewActivity {
    public static void startWithTitleAndUrl(Context context,String title, String url){
        Intent intent = new Intent(context, PdfActivity.class);
        // The title and URL travel as extras under key_title and key_url.
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }
    private String toPdfViewerUrl(String url) {
        // The match ignores case and can fall anywhere in the string, so "docs/report.PDF" and
        // "a.pdf?x=1" both qualify; the first becomes viewer.html?file=docs%2Freport.PDF.
        if (url.toLowerCase().lastIndexOf(".pdf") != -1) {
            try {
                url = "file:///android_asset/pdfjs/web/viewer.html?file=" + URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                url = "file:///android_asset/pdfjs/web/viewer.html?file=" + url;
            }
        }
        return url;
    }

    @Override
    public void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
    }

    @Override
    protected void onJsMessage(String title) {
        // A title already set for the page is kept; a title from the page is used only when
        // pageTitle is empty.
        if (TextUtils.isEmpty(pageTitle)) {
            super.onJsMessage(title);
        }
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // regionMatches with ignoreCase checks the first five characters, so "FILE:" is refused
        // too. Null and file: URLs are consumed without loading.
        if (url == null || url.regionMatches(true, 0, "file:", 0, 5)) {
            return true;
        }
        view.loadUrl(url);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the inherited reference after the base teardown and empties the decor view.
        webView = null;
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
    }


    @Override
    public void initViews() {
        if (TextUtils.isEmpty(pageUrl)) {
            finish();
        } else {
            boolean isPdf = pageUrl.toLowerCase().lastIndexOf(".pdf") != -1;
            if (isPdf) {
                pageUrl = toPdfViewerUrl(pageUrl);
            }
            // Both file-URL settings follow isPdf, so they are on only when the viewer page is
            // loaded.
            webView.getSettings().setAllowFileAccessFromFileURLs(isPdf);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(isPdf);
            webView.loadUrl(pageUrl);
        }
    }
}
