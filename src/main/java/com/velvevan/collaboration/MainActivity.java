/*
 * Hosts a driver web workspace in a full-screen WebView and connects it to Android features.
 * onCreate builds a white root layout, configures the WebView, its navigation and chrome clients
 * and its download listener, then lays a painted splash cover over it until the first page
 * finishes or an error screen replaces it. Scripts injected after each trusted load route blob
 * downloads and print calls through the ABAFile bridge into saveDownload and startPrint, which use
 * the system document and print services. The file picker, location and download flows each park
 * one pending item in a field and complete it through request codes 101, 102 and 103; printing
 * completes through the print adapter's onFinish.
 */
package com.velvevan.collaboration;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Worker threads in fetchDownload and onActivityResult, and the JavaScript bridge thread, reach UI
 * state only by posting through runOnUiThread, directly or via notice and saveDownload.
 */
public class MainActivity extends Activity {
    private static final boolean DRIVER = true;
    /**
     * Its host is the only one trusted() accepts, and its cookies are the ones sent with native
     * downloads.
     */
    private static final String BASE = "https://project-hub.example";
    /**
     * Loaded at start and again by the retry button on the error screen.
     */
    private static final String HOME = BASE + "/driver/";
    // Remembers the file name of <a download> links so blob exports keep it.
    private static final String DOWNLOAD_HOOK = "(()=>{if(window._abaDownloadHook)return;window._abaDownloadHook=true;const click=HTMLAnchorElement.prototype.click;HTMLAnchorElement.prototype.click=function(){if(this.download)window._abaDownloadName=this.download;return click.call(this)};document.addEventListener('click',e=>{const a=e.target.closest('a[download]');if(a)window._abaDownloadName=a.download},true)})()";
    /**
     * Replaces window.open with no URL by a fake window that collects document.write output and
     * sends it to ABAFile.printHtml on print(); calls with a URL still reach the real window.open.
     * window.print fires beforeprint and waits two animation frames so page handlers can re-render
     * before ABAFile.printPage prints the live view.
     */
    private static final String PRINT_HOOK = "(()=>{if(window._abaPrintHook)return;window._abaPrintHook=true;const originalOpen=window.open;window.open=function(url){if(!url){let html='';return{closed:false,opener:null,document:{open(){html=''},write(s){html+=s},close(){}},focus(){},print(){ABAFile.printHtml(html)}}}return originalOpen.apply(window,arguments)};window.print=function(){window.dispatchEvent(new Event('beforeprint'));requestAnimationFrame(()=>requestAnimationFrame(()=>ABAFile.printPage()))}})()";
    /**
     * picker, locationCallback and downloadBytes each park the one pending request of their kind;
     * pageFailed stops the timed cover removal once an error screen is up; backPending blocks
     * overlapping back-press queries; printing and printView guard the print job.
     */
    private WebView web; private View cover; private FrameLayout root; private ValueCallback<Uri[]> picker; private GeolocationPermissions.Callback locationCallback; private String locationOrigin; private byte[] downloadBytes; private boolean pageFailed=false,backPending=false,printing=false; private WebView printView;
    private int color(){return getResources().getColor(R.color.brand_art_color,null);}
    // Only HTTPS pages on the app's own host and default port count as trusted.
    private boolean trusted(String u){try{Uri x=Uri.parse(u);return "https".equals(x.getScheme())&&Uri.parse(BASE).getHost().equalsIgnoreCase(x.getHost())&&(x.getPort()==-1||x.getPort()==443);}catch(Exception e){return false;}}
    /**
     * On Android 11 and later the root also pads itself by the system bar insets, so the WebView
     * and cover stay clear of the status and navigation bars.
     */
    @Override public void onCreate(Bundle b){super.onCreate(b);getWindow().setStatusBarColor(color());getWindow().setNavigationBarColor(Color.WHITE);root=new FrameLayout(this);root.setBackgroundColor(Color.WHITE);root.setFitsSystemWindows(true);setContentView(root);if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)root.setOnApplyWindowInsetsListener((v,w)->{android.graphics.Insets x=w.getInsets(android.view.WindowInsets.Type.systemBars());v.setPadding(x.left,x.top,x.right,x.bottom);return w;});
        // File access, mixed content, extra windows and third-party cookies are refused, and the
        // user-agent suffix carries the app version. The ABAFile bridge is registered before any
        // load so pages can reach it from the first page.
        web=new WebView(this);root.addView(web,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));WebSettings s=web.getSettings();s.setJavaScriptEnabled(true);s.setDomStorageEnabled(true);s.setGeolocationEnabled(true);s.setAllowFileAccess(false);s.setAllowContentAccess(true);s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);s.setSupportMultipleWindows(false);s.setUserAgentString(s.getUserAgentString()+" ABAAndroidDriver/"+BuildConfig.VERSION_NAME);CookieManager.getInstance().setAcceptCookie(true);CookieManager.getInstance().setAcceptThirdPartyCookies(web,false);WebView.setWebContentsDebuggingEnabled(false);web.addJavascriptInterface(new FileBridge(),"ABAFile");
        // Decides every navigation: the settings link opens this app's system settings only from a
        // trusted page, trusted URLs load in place by returning false, map, geo: and tel: links go
        // to an external app with a toast if none exists, and everything else is blocked with a
        // toast. For example, an http link on the app host fails trusted() on its scheme and is
        // blocked.
        web.setWebViewClient(new WebViewClient(){public boolean shouldOverrideUrlLoading(WebView v,WebResourceRequest r){String u=r.getUrl().toString();if(u.startsWith("aba-settings://location")&&trusted(v.getUrl())){startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:"+getPackageName())));return true;}if(trusted(u))return false;if(u.startsWith("https://www.google.com/maps/")||u.startsWith("geo:")||u.startsWith("tel:")){try{startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(u)));}catch(Exception e){notice("未找到可打开此链接的应用");}return true;}notice("此链接不属于本系统，已取消打开");return true;}
            // Clears the error flag so that a successful retry lets the delayed cover removal run.
            public void onPageStarted(WebView v,String u,Bitmap i){pageFailed=false;}
            // Navigation wipes window state, so the download and print hooks are injected again
            // after every trusted page; each hook skips a second install. The cover comes off after
            // 500 ms only if no main-frame error arrived in between.
            public void onPageFinished(WebView v,String u){if(trusted(u)){v.evaluateJavascript(DOWNLOAD_HOOK,null);v.evaluateJavascript(PRINT_HOOK,null);}CookieManager.getInstance().flush();new Handler(Looper.getMainLooper()).postDelayed(()->{if(!pageFailed&&cover!=null){root.removeView(cover);cover=null;}},500);}
            // Only main-frame failures bring up the error screen; failed subresources are ignored.
            public void onReceivedError(WebView v,WebResourceRequest r,WebResourceError e){if(r.isForMainFrame())showError("连接服务器失败","请检查手机网络，并联系管理员确认云端服务可用。",true);}
            // The handshake is always cancelled, never proceeded, before the error screen is
            // shown.
            public void onReceivedSslError(WebView v,SslErrorHandler h,SslError e){h.cancel();showError("安全连接未通过验证","请联系管理员检查服务器证书，不会跳过证书校验。",true);}});
        // A new request first answers any older callback with null so that page is not left
        // waiting; returning true tells WebView the answer comes later in onActivityResult. If no
        // picker activity exists, the callback gets null at once.
        web.setWebChromeClient(new WebChromeClient(){public boolean onShowFileChooser(WebView v,ValueCallback<Uri[]> f,FileChooserParams p){if(picker!=null)picker.onReceiveValue(null);picker=f;Intent i=new Intent(Intent.ACTION_OPEN_DOCUMENT);i.setType("*/*");i.addCategory(Intent.CATEGORY_OPENABLE);i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,p.getMode()==FileChooserParams.MODE_OPEN_MULTIPLE);try{startActivityForResult(i,101);}catch(Exception e){picker.onReceiveValue(null);picker=null;notice("无法打开文件选择器");}return true;}
            // Untrusted origins are denied immediately. For a trusted origin the callback is
            // parked and answered at once if fine or coarse location is already granted, otherwise
            // after the runtime request with code 102. retain is false, so WebView asks again next
            // time.
            public void onGeolocationPermissionsShowPrompt(String o,GeolocationPermissions.Callback c){if(!trusted(o)){c.invoke(o,false,false);return;}locationCallback=c;locationOrigin=o;if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED||checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED)finishLocation(true);else requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},102);}
            // The JsResult must be confirmed or cancelled, including when the dialog is dismissed,
            // or the page's alert call never returns.
            public boolean onJsAlert(WebView v,String u,String m,JsResult r){new AlertDialog.Builder(MainActivity.this).setMessage(m).setPositiveButton("确定",(d,w)->r.confirm()).setOnCancelListener(d->r.cancel()).show();return true;}
            public boolean onJsConfirm(WebView v,String u,String m,JsResult r){new AlertDialog.Builder(MainActivity.this).setMessage(m).setPositiveButton("确定",(d,w)->r.confirm()).setNegativeButton("取消",(d,w)->r.cancel()).setOnCancelListener(d->r.cancel()).show();return true;}});
        // A blob: URL can only be read by the page that made it, so on a trusted page it is
        // fetched in-page as a data URL and the Base64 part after the comma goes to ABAFile.save
        // with the hook's remembered name or a guessed one. A trusted URL is fetched natively on a
        // worker thread; anything else is refused. JSONObject.quote turns each value into a
        // JavaScript string literal.
        web.setDownloadListener((u,ua,cd,m,l)->{if(u.startsWith("blob:")&&trusted(web.getUrl()))web.evaluateJavascript("(async()=>{try{const b=await(await fetch("+JSONObject.quote(u)+")).blob();const f=new FileReader();f.onload=()=>ABAFile.save(String(f.result).split(',')[1],b.type||"+JSONObject.quote(m==null?"application/octet-stream":m)+",window._abaDownloadName||"+JSONObject.quote(URLUtil.guessFileName(u,cd,m))+");f.readAsDataURL(b)}catch(e){alert('导出失败，请重试')}})()",null);else if(trusted(u))new Thread(()->fetchDownload(u,m,cd)).start();else notice("暂不支持此下载链接");});
        // Added after the WebView so it draws on top until onPageFinished or showError removes it.
        cover=new CoverView(this);root.addView(cover,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));web.loadUrl(HOME);}
    /**
     * Answers the parked request once and clears it, so a later permission result or onDestroy
     * does nothing more.
     */
    private void finishLocation(boolean a){if(locationCallback!=null){locationCallback.invoke(locationOrigin,a,false);locationCallback=null;}}
    /**
     * Rechecks the granted state instead of reading the results array, so granting only coarse
     * location still counts as allowed.
     */
    @Override public void onRequestPermissionsResult(int c,String[] p,int[] r){super.onRequestPermissionsResult(c,p,r);if(c==102)finishLocation(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED||checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED);}
    /**
     * For 101, multi-select results arrive as ClipData and a single pick as getData; an empty list
     * is reported as null, which the page sees as a cancelled choice. For 103, downloadBytes is
     * taken and cleared first so the next download can start even after a cancel, and the write
     * runs off the main thread.
     */
    @Override protected void onActivityResult(int q,int r,Intent i){super.onActivityResult(q,r,i);if(q==101&&picker!=null){ArrayList<Uri> u=new ArrayList<>();if(r==RESULT_OK&&i!=null){if(i.getClipData()!=null)for(int n=0;n<i.getClipData().getItemCount();n++)u.add(i.getClipData().getItemAt(n).getUri());else if(i.getData()!=null)u.add(i.getData());}picker.onReceiveValue(u.isEmpty()?null:u.toArray(new Uri[0]));picker=null;}if(q==103){byte[] bytes=downloadBytes;downloadBytes=null;if(r!=RESULT_OK||i==null||bytes==null)return;new Thread(()->{try(OutputStream out=getContentResolver().openOutputStream(i.getData())){out.write(bytes);notice("文件已保存");}catch(Exception e){notice("保存失败，请重试");}}).start();}}
    /**
     * Posts to the UI thread so worker threads and the bridge can call it.
     */
    private void notice(String m){runOnUiThread(()->Toast.makeText(this,m,Toast.LENGTH_LONG).show());}
    /**
     * Runs on the UI thread so the downloadBytes check-and-set cannot race. Files over 25 MB
     * (26,214,400 bytes) are refused, and only one file may wait for the save dialog. Reserved
     * characters in the name become underscores one for one and the result is cut to 100
     * characters, e.g. a/b:c.pdf becomes a_b_c.pdf.
     */
    private void saveDownload(byte[] bytes,String mime,String name){runOnUiThread(()->{if(bytes.length>25*1024*1024){notice("文件超过25MB，请在电脑端导出");return;}if(downloadBytes!=null){notice("请先完成当前文件保存");return;}downloadBytes=bytes;Intent i=new Intent(Intent.ACTION_CREATE_DOCUMENT);i.addCategory(Intent.CATEGORY_OPENABLE);i.setType(mime==null||mime.isEmpty()?"application/octet-stream":mime);i.putExtra(Intent.EXTRA_TITLE,name.replaceAll("[\\\\/:*?\"<>|]","_").substring(0,Math.min(name.length(),100)));try{startActivityForResult(i,103);}catch(Exception e){downloadBytes=null;notice("无法打开保存文件窗口");}});}
    /**
     * Redirects are not followed, so any non-200 answer, a 302 included, fails. The WebView
     * session cookie for BASE is added by hand because HttpURLConnection does not share WebView
     * cookies. The body is buffered in memory and aborted once it passes 25 MB, matching
     * saveDownload's limit.
     */
    private void fetchDownload(String u,String mime,String cd){HttpURLConnection c=null;try{c=(HttpURLConnection)new URL(u).openConnection();c.setInstanceFollowRedirects(false);c.setConnectTimeout(15000);c.setReadTimeout(30000);String cookie=CookieManager.getInstance().getCookie(BASE);if(cookie!=null)c.setRequestProperty("Cookie",cookie);if(c.getResponseCode()!=200)throw new IOException();ByteArrayOutputStream o=new ByteArrayOutputStream();try(InputStream in=c.getInputStream()){byte[] buf=new byte[16384];int n;while((n=in.read(buf))!=-1){o.write(buf,0,n);if(o.size()>25*1024*1024)throw new IOException();}}saveDownload(o.toByteArray(),mime,URLUtil.guessFileName(u,cd,mime));}catch(Exception e){notice("下载失败，请检查连接或重新登录");}finally{if(c!=null)c.disconnect();}}
    /**
     * The 36 MB cap on the Base64 text is checked on the bridge thread; 25 MB of bytes encodes to
     * about 33.3 million characters. Trust is checked on the UI thread, where WebView methods must
     * run, and invalid Base64 throws into the catch.
     */
    public class FileBridge{@JavascriptInterface public void save(String data,String mime,String name){if(data==null||data.length()>36*1024*1024)return;runOnUiThread(()->{if(!trusted(web.getUrl()))return;try{saveDownload(Base64.decode(data,Base64.DEFAULT),mime,name==null?"台账导出":name);}catch(Exception e){notice("导出内容无效");}});}
        /**
         * Print HTML is rendered in a separate view with scripts, file, content and network loads
         * disabled. onPageFinished can fire more than once, so submitted keeps it to one print
         * job, started after a post to the main looper so layout completes first; printView is
         * never attached, so its own post would never run.
         */
        @JavascriptInterface public void printHtml(String html){runOnUiThread(()->{if(isFinishing()||isDestroyed()||!trusted(web.getUrl()))return;if(printing){notice("请先完成当前打印");return;}printing=true;printView=new WebView(MainActivity.this);printView.getSettings().setJavaScriptEnabled(false);printView.getSettings().setAllowFileAccess(false);printView.getSettings().setAllowContentAccess(false);printView.getSettings().setBlockNetworkLoads(true);printView.setWebViewClient(new WebViewClient(){private boolean submitted=false;public void onPageFinished(WebView v,String u){if(submitted)return;submitted=true;new Handler(Looper.getMainLooper()).post(()->startPrint(v,true,true));}public void onReceivedError(WebView v,WebResourceRequest r,WebResourceError e){if(r.isForMainFrame()){finishPrint(v,true);notice("打印内容加载失败，请重试");}}});printView.loadDataWithBaseURL(null,html,"text/html","UTF-8",null);});}
        /**
         * Prints the live page in portrait, after the hook already gave it two frames following
         * beforeprint.
         */
        @JavascriptInterface public void printPage(){runOnUiThread(()->startPrint(web,false,false));}}
    /**
     * Destroys printView only when it is the view being finished, releases the print lock, then
     * fires afterprint in the main page so it can undo print-only changes, unless the activity is
     * closing or the page is untrusted.
     */
    private void finishPrint(WebView source,boolean isolated){if(isolated&&source==printView){printView.destroy();printView=null;}printing=false;if(!isFinishing()&&!isDestroyed()&&trusted(web.getUrl()))web.evaluateJavascript("window.dispatchEvent(new Event('afterprint'))",null);}
    /**
     * Wraps WebView's adapter so that onFinish runs finishPrint even if the base onFinish throws.
     * Isolated HTML prints A4 landscape under a fixed job name; the live page prints A4 portrait
     * under its title or a fallback. A failure before the job starts also calls finishPrint so
     * printing is not left set.
     */
    private void startPrint(WebView source,boolean isolated,boolean landscape){if(isFinishing()||isDestroyed()){finishPrint(source,isolated);return;}try{PrintManager manager=(PrintManager)getSystemService(PRINT_SERVICE);if(manager==null)throw new IllegalStateException();String name=isolated?"阿巴协同台账":web.getTitle();if(name==null||name.trim().isEmpty())name="阿巴协同";PrintDocumentAdapter base=source.createPrintDocumentAdapter(name);PrintDocumentAdapter adapter=new PrintDocumentAdapter(){public void onStart(){base.onStart();}public void onLayout(PrintAttributes o,PrintAttributes n,CancellationSignal c,LayoutResultCallback callback,Bundle extras){base.onLayout(o,n,c,callback,extras);}public void onWrite(android.print.PageRange[] p,ParcelFileDescriptor d,CancellationSignal c,WriteResultCallback callback){base.onWrite(p,d,c,callback);}public void onFinish(){try{base.onFinish();}finally{finishPrint(source,isolated);}}};PrintAttributes.MediaSize size=PrintAttributes.MediaSize.ISO_A4;manager.print(name,adapter,new PrintAttributes.Builder().setMediaSize(landscape?size.asLandscape():size.asPortrait()).build());}catch(Exception e){finishPrint(source,isolated);notice("无法打开系统打印，请稍后重试");}}
    /**
     * pageFailed is set before the UI post so the 500 ms cover timer already sees it. The error
     * panel becomes the new cover; its retry button removes it and reloads HOME, and the next
     * finished page clears the cover field.
     */
    private void showError(String t,String m,boolean retry){pageFailed=true;runOnUiThread(()->{if(cover!=null)root.removeView(cover);LinearLayout l=new LinearLayout(this);l.setOrientation(LinearLayout.VERTICAL);l.setGravity(Gravity.CENTER);l.setPadding(36,36,36,36);l.setBackgroundColor(Color.rgb(244,247,242));TextView a=new TextView(this);a.setText(t);a.setTextSize(23);a.setTextColor(color());l.addView(a);TextView b=new TextView(this);b.setText(m);b.setTextSize(15);b.setGravity(Gravity.CENTER);b.setPadding(0,24,0,24);l.addView(b);Button c=new Button(this);c.setText("重新连接");c.setOnClickListener(v->{root.removeView(l);web.loadUrl(HOME);});l.addView(c);cover=l;root.addView(l,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));});}
    /**
     * Goes back in WebView history, and only with no history left asks before finishing.
     */
    private void webBackOrExit(){if(web.canGoBack())web.goBack();else new AlertDialog.Builder(this).setMessage("退出司机端？").setPositiveButton("退出",(d,w)->finish()).setNegativeButton("取消",null).show();}
    /**
     * A trusted page gets the first say: the press is consumed only if window.abaHandleBack
     * returns exactly true; another value, a missing function or a thrown error falls back to
     * history or exit. The result arrives as JSON text, hence the compare with "true"; backPending
     * ignores presses while it is awaited.
     */
    @Override public void onBackPressed(){if(backPending)return;if(!trusted(web.getUrl())){webBackOrExit();return;}backPending=true;web.evaluateJavascript("(()=>{try{return typeof window.abaHandleBack==='function'&&window.abaHandleBack()===true}catch{return false}})()",r->{backPending=false;if(!isFinishing()&&!isDestroyed()&&!"true".equals(r))webBackOrExit();});}
    /**
     * Cookies are flushed on pause so the login survives the process being killed. onDestroy
     * answers pending location and file requests negatively and removes the bridge before
     * destroying both views.
     */
    @Override protected void onPause(){super.onPause();CookieManager.getInstance().flush();}@Override protected void onDestroy(){finishLocation(false);if(picker!=null)picker.onReceiveValue(null);web.removeJavascriptInterface("ABAFile");web.destroy();if(printView!=null){printView.destroy();printView=null;}printing=false;super.onDestroy();}
    /**
     * Sizes follow a 390-unit-wide layout scaled by d = width/390; on a 1080 px view d is about
     * 2.77, so the 144-unit logo box is about 399 px, while vertical positions are fractions of
     * height. The logo is clipped to a rounded square, then outlined; text() resets the shader
     * left by the gradient before drawing centered lines.
     */
    private class CoverView extends View{Paint p=new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);Drawable lm=getDrawable(R.drawable.app_icon);CoverView(Context c){super(c);}@Override protected void onDraw(Canvas c){float w=getWidth(),h=getHeight(),d=w/390f;int accent=getResources().getColor(R.color.brand_art_accent,null);p.setShader(new LinearGradient(0,0,w,h,getResources().getColor(R.color.brand_art_gradient_start,null),getResources().getColor(R.color.brand_art_gradient_end,null),Shader.TileMode.CLAMP));c.drawRect(0,0,w,h,p);p.setShader(null);p.setColor(Color.argb(12,255,255,255));c.drawCircle(w*1.05f,h*.15f,w*.8f,p);c.drawCircle(-w*.25f,h*.65f,w*.8f,p);float s=144*d,cx=w/2f,cy=h*.32f;RectF lr=new RectF(cx-s/2,cy-s/2,cx+s/2,cy+s/2);Path lp=new Path();lp.addRoundRect(lr,30*d,30*d,Path.Direction.CW);c.save();c.clipPath(lp);if(lm!=null){lm.setBounds(Math.round(lr.left),Math.round(lr.top),Math.round(lr.right),Math.round(lr.bottom));lm.draw(c);}c.restore();p.setStyle(Paint.Style.STROKE);p.setStrokeWidth(1*d);p.setColor(Color.argb(48,255,255,255));c.drawRoundRect(lr,30*d,30*d,p);p.setStyle(Paint.Style.FILL);text(c,"ABA COLLABORATION",cx,h*.49f,10*d,accent,false);text(c,"阿巴司机",cx,h*.55f,34*d,Color.WHITE,true);text(c,"司机工作台",cx,h*.60f,19*d,Color.rgb(222,230,242),false);text(c,"安心出行 · 规范执行",cx,h*.66f,12*d,Color.argb(160,255,255,255),false);text(c,"正在连接项目服务器…",cx,h*.83f,12*d,Color.argb(190,255,255,255),false);text(c,"阿亚古孜—巴赫特宽轨铁路项目",cx,h*.93f,10*d,Color.argb(130,255,255,255),false);}private void text(Canvas c,String x,float cx,float y,float s,int color,boolean bold){p.setShader(null);p.setColor(color);p.setTextSize(s);p.setTypeface(Typeface.create("sans-serif",bold?Typeface.BOLD:Typeface.NORMAL));p.setTextAlign(Paint.Align.CENTER);c.drawText(x,cx,y,p);}}
}
