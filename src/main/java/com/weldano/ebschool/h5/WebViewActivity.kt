/*
 * Shows a linked article inside a WebView. bindView reads an id from the launching intent and asks
 * WebViewPresenter for the article. getData receives the reply, sets the title and loads the
 * decoded content into an HTML template read from assets. EfamilyClient loads web links in place,
 * hands other schemes to outside apps and shrinks wide images after each page, while
 * EfamilyChromeClient and getData hide the loading overlay. Back navigation walks the WebView
 * history before it closes the activity.
 */
package com.weldano.ebschool.h5

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout

import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.onclick.setVisible
import com.weldano.ebschool.response.LinkArticlRsp
import com.weldano.ebschool.utils.UiUtils
import kotlinx.android.synthetic.main.activity_web_view.*

import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.Charset

class WebViewActivity : BaseActivity<WebViewPresenter>(), WebViewContract.View {

    /**
     * Built with the activity as both context and view, so presenter replies land in getData,
     * setContent or showNoNet below.
     */
    private val presenter: WebViewPresenter by lazy { WebViewPresenter(this, this) }

    /**
     * Read once on first access; it is null when the launcher omits the extra, and then no request
     * is made.
     */
    val urlstr: String? by lazy {
        intent.getStringExtra(INTENTURL)

    }

    companion object {
        const val INTENTURL = "intent_url"
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        iv_back.setOnClickListener {
            backWebView()
        }
        webSetSet()
        // Without this extra the loading label is hidden and only the overlay remains; with it,
        // the given text is shown.
        val loadingstr = intent.getStringExtra("INTENT_LOADING_TEXT")
        if (loadingstr == null) {
            loading_text.setVisible(false)
        } else {
            loading_text.setText(loadingstr)
        }

        // 外链的
        if (!TextUtils.isEmpty(urlstr)) {
            // The extra is sent as the article id, and the reply is delivered to getData.
            presenter.getLinkArticleInfo(urlstr!!)
        }
    }

    /**
     * Used by the back icon: it steps back one page while the WebView has history and otherwise
     * closes the activity; a null synthetic view also closes it.
     */
    fun backWebView() {
        if (webView == null) {
            finish()
        } else {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }
    }

    /**
     * Must run before any load, because the clients set here handle link clicks and page events
     * for everything this WebView shows.
     */
    private fun webSetSet() {
        val webSettings = webView.getSettings()
        webView.setWebViewClient(EfamilyClient())               //让webview自己加载url
        webView.setWebChromeClient(EfamilyChromeClient())      //url 标题地址的更换
        //启用数据缓存
        webSettings.setAppCacheEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSettings.setLoadsImagesAutomatically(true)    //自动加载图片
        webSettings.setSavePassword(false)  //不保存
        webSettings.setUseWideViewPort(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webSettings.setSupportZoom(true)      //启用或禁用支持 webview 内置变焦机制。
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setSupportMultipleWindows(true)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setLoadWithOverviewMode(true)   //设置浏览模式 true 缩小内容  false 居中 左上角显示
        webSettings.setBlockNetworkImage(false)    //不隐藏图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

    }

    /**
     * Called after every page finish. With no history the leftFinish icon is hidden; after forward
     * navigation it shows a close icon that ends the activity at once, skipping the history. The
     * visibility checks mean the icon and listener are set only when the state changes.
     */
    fun showLeft(view : WebView){
        if (!view.canGoBack()){
            if (findViewById<ImageView>(R.id.leftFinish).getVisibility() != View.GONE) {
                findViewById<ImageView>(R.id.leftFinish).setVisibility(View.GONE)//不显示
            }
        }else{
            if (findViewById<ImageView>(R.id.leftFinish).getVisibility() != View.VISIBLE) {
                findViewById<ImageView>(R.id.leftFinish).setVisibility(View.VISIBLE)//显示
                findViewById<ImageView>(R.id.leftFinish).setImageResource(R.drawable.h5_right_x)
                findViewById<ImageView>(R.id.leftFinish).setOnClickListener {
                    finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        // The overlay is hidden on every back press, whether the press steps back in history or
        // leaves the screen.
        val loading_view = findViewById<LinearLayout>(R.id.loading_view)
        loading_view.setVisible(false)

        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun urlCanLoad(url: String): Boolean {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://") || url.startsWith("file://")
    }


    /**
     * Parses the link as an intent URI, adds the browsable category and clears component and
     * selector, so the system matches it through intent filters rather than an explicit target. If
     * no installed activity matches, it opens the app store page for the package named in the
     * intent instead. Parse errors and launch failures are printed and otherwise ignored.
     */
    private fun startThirdpartyApp(url: String) {
        try {
            var intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            if (packageManager.resolveActivity(intent, 0) == null) {
                // 没有安装要跳转的app应用，提示下载
                val packagename = intent.getPackage()
                intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=" + packagename)
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class EfamilyClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // view is assumed non-null here; this refreshes the close icon for the new history
            // state.
            showLeft(view!!)

            // The first load defines ResizeImages in the page and the second calls it, so the two
            // must stay in this order. It clamps any image wider than the body: with clientWidth
            // 360, an 800-wide image gets width 360, while a 300-wide one is left alone.
            val js =
                "javascript:function ResizeImages() {var myimg,oldwidth;var maxwidth = document.body.clientWidth;for(i=0;i <document.images.length;i++){myimg = document.images[i];if(myimg.width > maxwidth){oldwidth = myimg.width;myimg.width = maxwidth;}}}"
            view.loadUrl(js)
            view.loadUrl("javascript:ResizeImages();")
        }

        /**
         * Returning true for every link stops the WebView from handling it by default: web schemes
         * are reloaded in this view, and all others are sent out of the app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (urlCanLoad(url)) {
                view.loadUrl(url)
            } else {
                startThirdpartyApp(url)
            }
            return true
        }


        /**
         * Any certificate error cancels the load, so that page is not shown.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            handler.cancel()
        }

    }

    private inner class EfamilyChromeClient : WebChromeClient() {
        /**
         * Hides the overlay once progress passes 75, so at 76 but not at 75, without waiting for
         * 100.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress > 75) {
                val loading_view = findViewById<LinearLayout>(R.id.loading_view)
                loading_view.setVisible(false)
            }
        }
    }

    override fun setContent(content: String) {
    }

    override fun setFail(errorMsg: String) {
    }

    @Throws(UnsupportedEncodingException::class)
    override fun getData(data: LinkArticlRsp) {
        val loading_view = findViewById<LinearLayout>(R.id.loading_view)
        loading_view.setVisible(false)

        if (!TextUtils.isEmpty(data.data.articleTitle)) {
            title_tv.text = data.data.articleTitle
        }

        if (!TextUtils.isEmpty(data.data.articleContent)) {
            // Decodes the URL-encoded article body as UTF-8 before it goes into the template.
            val decodeUrl = URLDecoder.decode(data.data.articleContent, "UTF-8")

            val html = getFromAssets(this@WebViewActivity, "JDContent.html")
            // Every occurrence of the placeholder text in the template is replaced by the decoded
            // article; if the template could not be read, the fallback message from getFromAssets
            // is shown instead.
            val data = html.replace("内容", decodeUrl)
            val encoding = "UTF-8"
            val mimeType = "text/html"
            // No base URL or history URL is given, so the content is loaded as standalone data.
            webView.loadDataWithBaseURL(null, data, mimeType, encoding, null)
        }
    }

    /**
     * Reads a whole asset into a UTF-8 string through one buffer sized by available(). On an
     * IOException it returns a fixed error message instead of throwing.
     */
    private fun getFromAssets(context: Context, fileName: String): String {
        try {
            val input: InputStream = context.assets.open(fileName)
            val size = input.available()
            val buffer = ByteArray(size)
            input.read(buffer)
            input.close()
            return String(buffer, Charset.forName("utf-8"))
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return "读取失败,请检查文件名称及文件是否存在!"
    }

    /**
     * Only shows a toast; this method leaves the loading overlay as it is.
     */
    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this, getString(R.string.work_no))
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_web_view
    }

    override fun initData() {
    }

}
