package com.videogo.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;

/**
 * 用于展示内嵌的 H5 页面：隐私政策、用户协议、SDK 资质证照等。
 *
 * <pre>
 *   1. WebView 的 setJavaScriptEnabled 默认 false，仅 enableJavaScript = true 时才开启；
 *   2. 加载失败 / HTTP 错误统一展示错误页而不是白屏；五百系列错误会重试一次，之后用系统浏览器打开并展示错误页；
 *   3. 拦截 openexternal:// 用系统浏览器打开；
 *   4. 拦截 tel: / mailto: 等非网页 Scheme，避免 ERR_UNKNOWN_URL_SCHEME；
 *   5. 支持 assets 本地 HTML；
 *   6. WebChromeClient 接收网页 <title>，未指定标题时随网页标题更新
 * </pre>
 */
public class WebViewBrowserActivity extends AppCompatActivity {

  /** Intent 入参：URL / Title / Asset */
  public static final String EXTRA_URL = "url";
  public static final String EXTRA_TITLE = "title";
  /**
   * Read only when both URL extras are empty; none of the open helpers set it.
   */
  public static final String EXTRA_ASSET = "asset";
  /**
   * Missing extra means false, so JavaScript stays off unless the caller asks for it.
   */
  public static final String EXTRA_ENABLE_JS = "enable_js";

  /** 兼容旧版参数名（URL / WebTitle） */
  public static final String LEGACY_EXTRA_URL = "URL";

  /**
   * Used only when EXTRA_TITLE is absent or empty.
   */
  public static final String LEGACY_EXTRA_TITLE = "WebTitle";

  /** 默认 assets 回退页面：隐私政策 */
  public static final String DEFAULT_PRIVACY_ASSET = "wise_camera_privacy_policy.html";

  /**
   * Shown only when no title extra was given; onReceivedTitle may then replace it with the page's
   * own title.
   */
  private static final String DEFAULT_TITLE="慧眼卫士";

  private static final String ASSET_PREFIX = "file:///android_asset/";

  /**
   * Bound to the main looper so the delayed 5xx reload runs on the UI thread.
   */
  private final Handler mMainHandler = new Handler(Looper.getMainLooper());

  private WebView mWebView;

  private ProgressBar mProgressBar;

  private TextView mTitleView;

  /**
   * Normalized address, reused by the retry, the error page links and the external fallback; null
   * when normalization rejected the input.
   */
  private String mTargetUrl;

  private boolean mEnableJavaScript;

  /**
   * Set only after the system browser actually started; a failed start leaves it false.
   */
  private boolean mExternalBrowserOpened;

  private String mCustomTitle;

  /**
   * Never reset, so each activity instance reloads automatically at most once.
   */
  private boolean mServerErrorRetried;

  // ===== 启动入口 =====

  /** 传入 URL 即可打开 */
  public static void open(Context ctx, String url) {
    open(ctx, url, null);
  }

  /** 传入 URL / Title */
  public static void open(Context ctx, String url, String title) {
    // JavaScript defaults to off.
    open(ctx, url, title, false);
  }

  /**
   * 传入 URL / Title / JS 开关
   *
   * <p>仅对自控 H5 页面请开启 JS；第三方页面建议保持 false，防 XSS 扩散。
   */
  public static void open(Context ctx, String url, String title, boolean enableJavaScript) {
    Intent intent = new Intent(ctx, WebViewBrowserActivity.class);
    intent.putExtra(EXTRA_URL, url);
    intent.putExtra(EXTRA_ENABLE_JS, enableJavaScript);
    // An empty title is left out, so onCreate falls back to the default or the page title.
    if (!TextUtils.isEmpty(title)) {
      intent.putExtra(EXTRA_TITLE, title);
    }
    // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
    // Android throws.
    if (!(ctx instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    ctx.startActivity(intent);
  }

  /** 直接打开 assets 下的本地 HTML */
  public static void openAsset(Context ctx, String assetName) {
    open(ctx, assetName);
  }

  /** 兼容旧版入口 */
  public static void openUrl(Context ctx, String url) {
    open(ctx, url);
  }

  // ===== 生命周期 =====

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_web_view_browser);

    mTitleView = findViewById(IdIds.web_title);
    mProgressBar = findViewById(IdIds.web_progress);
    mWebView = findViewById(IdIds.web_view);
    // 返回按钮
    findViewById(IdIds.web_back).setOnClickListener(v -> onBackPressed());

    Intent intent = getIntent();
    // The current extra name wins over the legacy one when both are non-empty.
    String inputTitle = firstNotEmpty(intent.getStringExtra(EXTRA_TITLE),
        intent.getStringExtra(LEGACY_EXTRA_TITLE));

    mCustomTitle = inputTitle;
    mTitleView.setText(TextUtils.isEmpty(mCustomTitle) ? DEFAULT_TITLE : mCustomTitle);

    // Must be read before configureWebView, which copies it into the JavaScript and DOM storage
    // settings.
    mEnableJavaScript = intent.getBooleanExtra(EXTRA_ENABLE_JS, false);
    configureWebView();

    String inputAddress = firstNotEmpty(
        intent.getStringExtra(EXTRA_URL),
        intent.getStringExtra(LEGACY_EXTRA_URL),
        intent.getStringExtra(EXTRA_ASSET));
    // Empty input becomes the default privacy asset, so null here only comes from a rejected path
    // such as one containing "..".
    mTargetUrl = normalizeTarget(inputAddress);
    if (TextUtils.isEmpty(mTargetUrl)) {
      // The null retry URL makes the error page show the assets hint instead of reload links.
      showErrorPage("无效的页面地址或 assets 路径：" + inputAddress, null);
      return;
    }
    mWebView.loadUrl(mTargetUrl);
  }

  @Override
  public void onBackPressed() {
    // Walks back through the WebView history first and leaves the activity only when no earlier
    // page exists.
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    if (mWebView != null) {
      // Detached before destroy. Nulling the field afterwards makes a pending delayed reload see
      // null and skip.
      ViewParentCompat.removeFromParent(mWebView);
      mWebView.destroy();
      mWebView = null;
    }
    super.onDestroy();
  }

  // ===== WebView 配置 =====

  private void configureWebView() {
    WebSettings settings = mWebView.getSettings();
    // 除非受控页面否则默认关闭 JS
    settings.setJavaScriptEnabled(mEnableJavaScript);
    // DOM storage follows the same flag as JavaScript.
    settings.setDomStorageEnabled(mEnableJavaScript);
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);
    settings.setBuiltInZoomControls(false);
    settings.setDisplayZoomControls(false);
    settings.setTextZoom(100);
    // assets 场景需要开，第三方网页建议关，这里默认按 asset 开
    settings.setAllowFileAccess(true);
    settings.setAllowContentAccess(false);
    settings.setAllowFileAccessFromFileURLs(false);
    settings.setAllowUniversalAccessFromFileURLs(false);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);

    // Matches the 0 to 100 range that onProgressChanged reports.
    mProgressBar.setMax(100);

    mWebView.setWebViewClient(new BrowserWebViewClient());
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // Hidden at 100; onPageFinished hides it as well, in case the last progress event arrives
        // below 100.
        if (newProgress >= 100) {
          mProgressBar.setVisibility(View.GONE);
        } else {
          mProgressBar.setVisibility(View.VISIBLE);
          mProgressBar.setProgress(newProgress);
        }
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        // 未指定标题时使用网页标题
        if (TextUtils.isEmpty(mCustomTitle) && !TextUtils.isEmpty(title)) {
          mTitleView.setText(title);
        }
      }
    });
  }

  // ===== WebViewClient =====

  private class BrowserWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      Uri uri = request.getUrl();
      String scheme = uri.getScheme();
      if ("openexternal".equalsIgnoreCase(scheme)) {
        openInSystemBrowser(uri.getQueryParameter("url"));
        return true;
      }
      // Returning false lets the WebView load these itself; a null scheme is treated the same way.
      if (scheme == null || "http".equalsIgnoreCase(scheme)
          || "https".equalsIgnoreCase(scheme)
          || "file".equalsIgnoreCase(scheme)) {
        return false;
      }
      // tel / mailto 交给系统处理，其它非网页 scheme 直接拦截，不让 WebView 报未知 scheme 错误
      if ("tel".equalsIgnoreCase(scheme) || "mailto".equalsIgnoreCase(scheme)) {
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ignored) {
          // 忽略
        }
      }
      // Every remaining scheme is consumed. tel and mailto are handed off first, and a missing
      // handler is swallowed, so nothing loads in the WebView.
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
        WebResourceError error) {
      // Failures of images, scripts and frames are ignored; only the main document shows the error
      // page.
      if (!request.isForMainFrame()) {
        return;
      }
      showErrorPage(
          "加载失败（" + error.getErrorCode() + "）：" + error.getDescription(),
          mTargetUrl);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
        WebResourceResponse errorResponse) {
      int statusCode = errorResponse.getStatusCode();
      // Only main-document responses with status 400 or more count; 4xx skips the retry and goes
      // straight to the error page.
      if (!request.isForMainFrame() || statusCode < 400) {
        return;
      }
      // 5xx：先重试一次，再用系统浏览器打开，并展示错误页
      if (statusCode >= 500 && !mServerErrorRetried) {
        mServerErrorRetried = true;
        mMainHandler.postDelayed(() -> {
          // The activity may finish or be destroyed during the 800 ms delay, and onDestroy nulls
          // mWebView.
          if (mWebView == null || isFinishing() || isDestroyed() || TextUtils.isEmpty(mTargetUrl)) {
            return;
          }
          mWebView.loadUrl(mTargetUrl);
        }, 800);
        return;
      }
      if (statusCode >= 500 && !mExternalBrowserOpened) {
        openInSystemBrowser(mTargetUrl);
      }
      showErrorPage("服务器返回错误码：" + statusCode, mTargetUrl);
    }
  }

  /**
   * Detaches a view from its parent ViewGroup; any other parent type is left alone.
   */
  private static final class ViewParentCompat {

    /**
     * 把 View 从父容器中移除。
     */
    static void removeFromParent(View view) {
      ViewParent parent = view.getParent();
      if (parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeView(view);
      }
    }
  }

  // ===== 工具方法 =====

  private void showErrorPage(String message) {
    showErrorPage(message, null);
  }

  private void showErrorPage(String message, String retryUrl) {
    // Escaped because error descriptions and raw input addresses are embedded in the HTML.
    String safeMessage = escapeHtml(message);
    // 网址可重试时，错误页额外提供「重新加载 + 系统浏览器打开」两个入口
    StringBuilder extra = new StringBuilder();
    // Retry links are offered only for http(s) targets; asset paths and null get the assets hint
    // instead.
    if (!TextUtils.isEmpty(retryUrl) && (retryUrl.startsWith("http://")
        || retryUrl.startsWith("https://"))) {
      String safeRetry = escapeHtml(retryUrl);
      // Uri.encode keeps the whole target URL, including its own ? and &, as one value of the url
      // parameter that shouldOverrideUrlLoading reads back.
      extra.append("<p>官方备案系统可能暂时繁忙或被网络拦截，请稍后重试。</p>")
          .append("<p><a href=\"").append(safeRetry).append("\">重新加载</a>\u3000")
          .append("<a href=\"openexternal://open?url=")
          .append(Uri.encode(retryUrl)).append("\">用系统浏览器打开</a>")
          .append("</p><p><code>").append(safeRetry).append("</code></p>");
    } else {
      extra.append("<p>请确认传入的参数是 assets 文件名或 https 开头的网址。</p>");
    }
    String html = "<!doctype html><html><head><meta charset=\"utf-8\">"
        + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
        + "<style>body{font-family:-apple-system,'PingFang SC','Microsoft YaHei',sans-serif;"
        + "padding:32px 20px;color:#1f2329;line-height:1.7} "
        + "h1{font-size:20px}h2{font-size:16px;color:#6b7280} "
        + "a{color:#1677ff} code{word-break:break-all;background:#f4f6f9;padding:2px 4px;"
        + "border-radius:4px}"
        + "</style></head><body>"
        + "<h1>页面加载失败</h1><h2>" + safeMessage + "</h2>"
        + extra
        + "</body></html>";
    mProgressBar.setVisibility(View.GONE);
    // The reload link is a plain http(s) link, so tapping it passes through
    // shouldOverrideUrlLoading and loads in place.
    mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
  }

  /** 用系统浏览器打开指定地址。 */
  private void openInSystemBrowser(String url) {
    // Empty or null addresses are ignored, e.g. an openexternal link without a url parameter.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      mExternalBrowserOpened = true;
    } catch (Exception ignored) {
      // 没有可处理的浏览器时忽略
    }
  }

  private String normalizeTarget(String input) {
    if (TextUtils.isEmpty(input)) {
      // With no address at all, the privacy policy asset is shown.
      return ASSET_PREFIX + DEFAULT_PRIVACY_ASSET;
    }
    String trim = input.trim();
    // Absolute web and asset URLs pass through trimmed but otherwise unchanged, prefixes matched
    // case-insensitively.
    if (startsWithIgnoreCase(trim, "http://") || startsWithIgnoreCase(trim, "https://")
        || startsWithIgnoreCase(trim, ASSET_PREFIX)) {
      return trim;
    }
    // 支持 asset://xxx.html / /xxx.html / android_asset/xxx.html 三种入参
    if (startsWithIgnoreCase(trim, "asset://")) {
      trim = trim.substring("asset://".length());
    }
    // Strips every leading slash, so "/android_asset/a.html" reaches the next check as
    // "android_asset/a.html" and ends as "a.html".
    while (trim.startsWith("/")) {
      trim = trim.substring(1);
    }
    if (startsWithIgnoreCase(trim, "android_asset/")) {
      trim = trim.substring("android_asset/".length());
    }
    if (TextUtils.isEmpty(trim) || trim.contains("..")) {
      return null;
    }
    return ASSET_PREFIX + trim;
  }

  private static boolean startsWithIgnoreCase(String value, String prefix) {
    // regionMatches returns false when value is shorter than prefix, so short input is handled
    // without an exception.
    return value.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  private static String firstNotEmpty(String... values) {
    // Guards a null array passed explicitly as the varargs argument.
    if (values == null) {
      return null;
    }
    for (String value : values) {
      if (!TextUtils.isEmpty(value)) {
        return value;
      }
    }
    return null;
  }

  private static String escapeHtml(String input) {
    if (TextUtils.isEmpty(input)) {
      return "";
    }
    // "&" is replaced first so the entities added by later replacements are not escaped again: "<"
    // becomes "&lt;", not "&amp;lt;".
    return input.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }
}
