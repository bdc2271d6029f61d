/*
 * Drives MainActivity through Robolectric while the test plays both the page and the WebView
 * engine: each test calls the activity's WebViewClient, WebChromeClient, download listener or
 * "ABAFile" bridge directly, then checks the intents, toasts, dialogs, injected scripts and print
 * jobs that result. The Web shadow records scripts and supplies print adapters, and Printer
 * gathers jobs in a static list that start() clears before every test. A JVM-wide https handler
 * answers downloads so the request cookie and the saved body can be checked. idle and await pump
 * the main looper so that posted work and background saves finish before assertions.
 */
package com.velvevan.collaboration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.*;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity's jobs as Robolectric starts it; the test plays the page's and the engine's part. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.Web.class, MainActivityTest.Printer.class})
public class MainActivityTest {
    // HOME is the page the activity opens at start; EVIL lies outside its origin and drives the
    // refusal paths in the tests.
    static final String HOME = "https://project-hub.example/driver/", EVIL = "https://evil.example/";
    static final String REPORT = "https://project-hub.example/driver/files/report.pdf";
    // The download test compares the saved file with these bytes one for one.
    static final byte[] SERVED = "%PDF report".getBytes();
    // Set by the connection's getResponseCode on whatever thread performs the download and read on
    // the test thread, hence volatile; holds the Cookie header of the latest request.
    static volatile String cookieSent;

    // The portal is not here: this machine serves REPORT through a URL handler, and 404 for anything else.
    static {
        // URL.setURLStreamHandlerFactory may be set only once per JVM (a second call throws an
        // Error); returning null for other protocols leaves them on their default handlers.
        URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new HttpURLConnection(u) {
                    public void connect() {}
                    public void disconnect() {}
                    public boolean usingProxy() { return false; }
                    // The cookie is captured here because request headers are already set when the
                    // status is read; only the exact REPORT URL gets 200, so HOME +
                    // "files/missing.pdf" gets 404.
                    public int getResponseCode() { cookieSent = getRequestProperty("Cookie"); return u.toString().equals(REPORT) ? 200 : 404; }
                    // The body is SERVED regardless of URL or status, so the missing-file case
                    // differs from REPORT only by its status code.
                    public InputStream getInputStream() { return new ByteArrayInputStream(SERVED); }
                };
            }
        });
    }

    /** Records every script the page is given; gives a do-nothing base print adapter, which ShadowWebView lacks. */
    @Implements(WebView.class)
    public static class Web extends ShadowWebView {
        /**
         * Every script passed to evaluateJavascript, in call order; tests index into it, such as
         * the download hook at 0 and the print hook at 1.
         */
        final List<String> scripts = new ArrayList<>();
        /**
         * Calling super after recording keeps the values that getLastEvaluatedJavascript and
         * getLastEvaluatedJavascriptCallback return.
         */
        @Implementation protected void evaluateJavascript(String s, ValueCallback<String> c) { scripts.add(s); super.evaluateJavascript(s, c); }
        /**
         * Neither callback ever answers, so no document is really produced; the print test only
         * needs an adapter to hand over and later finish.
         */
        @Implementation protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            return new PrintDocumentAdapter() {
                public void onLayout(PrintAttributes o, PrintAttributes n, CancellationSignal c, LayoutResultCallback r, Bundle e) {}
                public void onWrite(PageRange[] p, ParcelFileDescriptor d, CancellationSignal c, WriteResultCallback r) {}
            };
        }
    }

    /** Stands in for the print service, which Robolectric lacks: records each job. */
    @Implements(PrintManager.class)
    public static class Printer {
        /**
         * Static, so it outlives each activity; each entry is {name, adapter, attributes}, read by
         * index in printGivesOneJobAtATime.
         */
        static final List<Object[]> jobs = new ArrayList<>();
        /**
         * The caller receives null rather than a PrintJob.
         */
        @Implementation protected PrintJob print(String name, PrintDocumentAdapter a, PrintAttributes at) { jobs.add(new Object[] {name, a, at}); return null; }
    }

    // Kept so teardownAnswersWhatIsPending can destroy the activity itself.
    ActivityController<MainActivity> controller;
    MainActivity a;
    ViewGroup root;
    WebView web;
    Web page;
    WebViewClient client;
    WebChromeClient chrome;
    MainActivity.FileBridge bridge;

    @Before public void start() {
        Printer.jobs.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        // The content view's first child holds the WebView at index 0 and, while one is shown, the
        // cover or an error panel at index 1, so the child count tells whether an overlay is up.
        root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        web = (WebView) root.getChildAt(0);
        page = Shadow.extract(web);
        client = page.getWebViewClient();
        chrome = page.getWebChromeClient();
        // The bridge is looked up by its JavaScript name; it is null if the activity registered
        // nothing under "ABAFile".
        bridge = (MainActivity.FileBridge) page.getJavascriptInterface("ABAFile");
    }

    // Runs every main-looper task that is due now without advancing the clock.
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    // Polls up to 1000 times with 10 ms sleeps, about 10 s in all, idling between checks so
    // results posted from background threads reach the main thread; fails if still false.
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) { Thread.sleep(10); idle(); }
        assertTrue(done.getAsBoolean());
    }
    // Compares only the latest toast, so an earlier matching toast followed by another does not
    // count.
    static boolean toasted(String text) { return text.equals(ShadowToast.getTextOfLatestToast()); }
    // Pops the next for-result launch, or null when there is none;
    // peekNextStartedActivityForResult looks without removing.
    ShadowActivity.IntentForResult nextForResult() { return shadowOf(a).getNextStartedActivityForResult(); }

    // Only the URL and the main-frame flag vary; every request is a non-redirect GET with a
    // gesture and no headers.
    static WebResourceRequest request(String url, boolean main) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return main; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
    // Only the mode varies; createIntent returns null, so the picker intent the tests read comes
    // from the activity itself.
    static WebChromeClient.FileChooserParams chooser(int mode) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    // A finished EVIL page gets no scripts; a HOME page gets the download hook then the print
    // hook, and the cover is removed only once 500 ms of looper time pass: present at 499 ms, gone
    // at 500.
    @Test public void opensHomeUnderTheCoverAndTakesItOffAfterATrustedPage() {
        assertEquals(HOME, page.getLastLoadedUrl());
        assertEquals(2, root.getChildCount());
        assertNotNull(bridge);
        client.onPageFinished(web, EVIL);
        assertTrue(page.scripts.isEmpty());
        client.onPageStarted(web, HOME, null);
        client.onPageFinished(web, HOME);
        assertEquals(2, page.scripts.size());
        assertTrue(page.scripts.get(0).contains("_abaDownloadHook") && page.scripts.get(1).contains("_abaPrintHook"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(2, root.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, root.getChildCount());
    }

    // HOME links stay in the WebView (false); maps, geo and tel links leave as ACTION_VIEW with
    // the same data; EVIL is blocked with a toast; aba-settings opens app details only while the
    // WebView is on HOME.
    @Test public void linkPolicy() {
        assertFalse(client.shouldOverrideUrlLoading(web, request(HOME + "orders", true)));
        for (String u : new String[] {"https://www.google.com/maps/place/x", "geo:43.1,80.2", "tel:10086"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, request(u, true)));
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(u, i.getDataString());
        }
        assertTrue(client.shouldOverrideUrlLoading(web, request(EVIL, true)));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(toasted("此链接不属于本系统，已取消打开"));
        assertTrue(client.shouldOverrideUrlLoading(web, request("aba-settings://location", true)));
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        // Once the current URL is EVIL, the same settings link is still consumed but starts
        // nothing.
        web.loadUrl(EVIL);
        assertTrue(client.shouldOverrideUrlLoading(web, request("aba-settings://location", true)));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // A subresource error shows no panel, while a main-frame error shows one after the page
    // finishes; an SSL error cancels and shows the panel with a different title.
    @Test public void errorPanelStaysOverTheCoverAndReconnects() {
        client.onReceivedError(web, request(HOME + "app.js", false), null);
        // Child 1 is still the cover here, since the failing request is not for the main frame.
        assertFalse(root.getChildAt(1) instanceof LinearLayout);
        client.onPageStarted(web, HOME, null);
        client.onReceivedError(web, request(HOME, true), null);
        client.onPageFinished(web, HOME);
        // One second of looper time lets the delayed overlay change run; the panel keeps its title
        // at index 0 and the retry button at index 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LinearLayout panel = (LinearLayout) root.getChildAt(1);
        assertEquals("连接服务器失败", ((TextView) panel.getChildAt(0)).getText().toString());
        TextView retry = (TextView) panel.getChildAt(2);
        assertEquals("重新连接", retry.getText().toString());
        // Moving to about:blank first shows that retry loads HOME itself rather than the current
        // URL, and the panel is removed.
        web.loadUrl("about:blank");
        retry.performClick();
        assertEquals(HOME, page.getLastLoadedUrl());
        assertEquals(1, root.getChildCount());

        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        client.onReceivedSslError(web, handler, null);
        ShadowSslErrorHandler h = Shadow.extract(handler);
        assertTrue(h.wasCancelCalled());
        assertFalse(h.wasProceedCalled());
        assertEquals("安全连接未通过验证", ((TextView) ((LinearLayout) root.getChildAt(1)).getChildAt(0)).getText().toString());
    }

    // Each chooser call gets exactly one answer: multiple mode returns both clip URIs in order,
    // single mode returns the data URI, and a cancel returns null, giving three entries.
    @Test public void fileUploadAnswersThePage() {
        List<Uri[]> got = new ArrayList<>();
        Uri one = Uri.parse("content://docs/1"), two = Uri.parse("content://docs/2");
        chrome.onShowFileChooser(web, got::add, chooser(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE));
        ShadowActivity.IntentForResult pick = nextForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // ClipData carries the several-file result; the single-file result below uses setData
        // instead.
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        Intent several = new Intent();
        several.setClipData(clip);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, several);
        chrome.onShowFileChooser(web, got::add, chooser(WebChromeClient.FileChooserParams.MODE_OPEN));
        pick = nextForResult();
        assertFalse(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(one));
        chrome.onShowFileChooser(web, got::add, chooser(WebChromeClient.FileChooserParams.MODE_OPEN));
        shadowOf(a).receiveResult(nextForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, got.size());
        assertArrayEquals(new Uri[] {one, two}, got.get(0));
        assertArrayEquals(new Uri[] {one}, got.get(1));
        assertNull(got.get(2));
    }

    // EVIL is refused at once with false; the home origin, lacking permission, triggers a request
    // with code 102 and waits; once coarse location is granted, the pending prompt and the later
    // one both get true although the result arrays report fine location denied.
    @Test public void locationIsAskedOnlyForTrustedOrigins() {
        List<Boolean> got = new ArrayList<>();
        GeolocationPermissions.Callback answer = (origin, allow, retain) -> got.add(allow);
        chrome.onGeolocationPermissionsShowPrompt(EVIL, answer);
        chrome.onGeolocationPermissionsShowPrompt("https://project-hub.example/", answer);
        assertEquals(List.of(false), got);
        assertEquals(102, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        a.onRequestPermissionsResult(102, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_DENIED});
        chrome.onGeolocationPermissionsShowPrompt("https://project-hub.example/", answer);
        assertEquals(List.of(false, true, true), got);
    }

    // Only the positive button on the alert confirms; cancelling the alert, the negative button on
    // the confirm and cancelling the confirm all end as JsResult.cancel, which the receiver list
    // does not see but ShadowJsResult records.
    @Test public void alertAndConfirmAnswerThePage() {
        List<Boolean> confirmed = new ArrayList<>();
        JsResult alertOk = new JsResult(r -> confirmed.add(r.getResult())), alertGone = new JsResult(r -> confirmed.add(r.getResult()));
        JsResult confirmNo = new JsResult(r -> confirmed.add(r.getResult())), confirmGone = new JsResult(r -> confirmed.add(r.getResult()));
        chrome.onJsAlert(web, HOME, "已签收", alertOk);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        chrome.onJsAlert(web, HOME, "已签收", alertGone);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        chrome.onJsConfirm(web, HOME, "确认发车？", confirmNo);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        chrome.onJsConfirm(web, HOME, "确认发车？", confirmGone);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Lets dialog callbacks posted to the looper run before the results are checked.
        idle();
        assertEquals(List.of(true), confirmed);
        for (JsResult r : List.of(alertGone, confirmNo, confirmGone)) assertTrue(((ShadowJsResult) Shadow.extract(r)).wasCancelled());
        assertFalse(((ShadowJsResult) Shadow.extract(alertOk)).wasCancelled());
    }

    // A blob download on HOME is turned into injected script calling ABAFile.save; the bridge then
    // asks for CREATE_DOCUMENT with code 103 and a cleaned title, where "台账/11:30.csv" becomes
    // "台账_11_30.csv" with '/' and ':' each replaced by '_'.
    @Test public void exportSavesThePagesBytesToTheChosenFile() throws Exception {
        page.getDownloadListener().onDownloadStart("blob:" + HOME + "1", "ua", "", "text/csv", 3);
        assertTrue(page.getLastEvaluatedJavascript().contains("ABAFile.save("));
        byte[] bytes = "车号,里程\n1,20\n".getBytes("UTF-8");
        bridge.save(Base64.encodeToString(bytes, Base64.NO_WRAP), "text/csv", "台账/11:30.csv");
        ShadowActivity.IntentForResult save = nextForResult();
        assertEquals(103, save.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.getAction());
        assertEquals("台账_11_30.csv", save.intent.getStringExtra(Intent.EXTRA_TITLE));
        // A second save while the first picker is open is refused with a toast and opens no
        // picker.
        bridge.save(Base64.encodeToString(bytes, Base64.NO_WRAP), "text/csv", "again.csv");
        assertTrue(toasted("请先完成当前文件保存"));
        assertNull(nextForResult());
        File file = File.createTempFile("export", ".csv");
        shadowOf(a).receiveResult(save.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The write finishes off the main thread, so the test waits for the toast before reading
        // the file.
        await(() -> toasted("文件已保存"));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    // Oversized, non-Base64 and off-origin exports are each refused, and no save picker is ever
    // opened.
    @Test public void exportRefusalsWriteNothing() {
        // 25 * 1024 * 1024 + 1 is 26,214,401 bytes, one over 25 MiB.
        bridge.save(Base64.encodeToString(new byte[25 * 1024 * 1024 + 1], Base64.NO_WRAP), "application/pdf", "big.pdf");
        assertTrue(toasted("文件超过25MB，请在电脑端导出"));
        bridge.save("%%not base64%%", "text/csv", "bad.csv");
        assertTrue(toasted("导出内容无效"));
        web.loadUrl(EVIL);
        // Nothing is asserted right after this call; the final assertNull shows that it opened no
        // picker while the page was on EVIL.
        bridge.save(Base64.encodeToString(new byte[] {1}, Base64.NO_WRAP), "text/csv", "x.csv");
        page.getDownloadListener().onDownloadStart("blob:" + EVIL + "1", "ua", "", "text/csv", 1);
        assertTrue(toasted("暂不支持此下载链接"));
        assertNull(nextForResult());
    }

    // The cookie set for the portal origin travels with the fetch of REPORT, the title comes from
    // the Content-Disposition filename, and the bytes land in the chosen file.
    @Test public void downloadSavesWhatTheServerSentWithTheSessionCookie() throws Exception {
        CookieManager.getInstance().setCookie("https://project-hub.example", "sid=42");
        page.getDownloadListener().onDownloadStart(REPORT, "ua", "attachment; filename=\"report.pdf\"", "application/pdf", SERVED.length);
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult save = nextForResult();
        assertEquals("report.pdf", save.intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("sid=42", cookieSent);
        File file = File.createTempFile("report", ".pdf");
        shadowOf(a).receiveResult(save.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        await(() -> toasted("文件已保存"));
        assertArrayEquals(SERVED, Files.readAllBytes(file.toPath()));

        page.getDownloadListener().onDownloadStart(HOME + "files/missing.pdf", "ua", "", "application/pdf", 1);
        // The missing file gets 404 from the handler, which ends in the failure toast.
        await(() -> toasted("下载失败，请检查连接或重新登录"));
        page.getDownloadListener().onDownloadStart(EVIL + "report.pdf", "ua", "", "application/pdf", 1);
        // No await is needed here, since the EVIL URL is refused before any fetch starts.
        assertTrue(toasted("暂不支持此下载链接"));
        assertNull(nextForResult());
    }

    // printPage gives a portrait A4 job; printHtml loads the HTML into a separate printView whose
    // two onPageFinished calls still add only one landscape A4 job under its own name.
    @Test public void printGivesOneJobAtATime() {
        bridge.printPage();
        bridge.printHtml("<table><tr><td>台账</td></tr></table>");
        // printView is a private field read by reflection, so renaming it breaks this test.
        WebView isolated = ReflectionHelpers.getField(a, "printView");
        Web view = Shadow.extract(isolated);
        assertTrue(view.getLastLoadDataWithBaseURL().data.contains("台账"));
        view.getWebViewClient().onPageFinished(isolated, "about:blank");
        view.getWebViewClient().onPageFinished(isolated, "about:blank");
        idle();
        assertEquals(2, Printer.jobs.size());
        assertEquals(PrintAttributes.MediaSize.ISO_A4.asPortrait(), ((PrintAttributes) Printer.jobs.get(0)[2]).getMediaSize());
        assertEquals("阿巴协同台账", Printer.jobs.get(1)[0]);
        assertEquals(PrintAttributes.MediaSize.ISO_A4.asLandscape(), ((PrintAttributes) Printer.jobs.get(1)[2]).getMediaSize());
        // While the HTML job is unfinished, a new print request is refused with a toast.
        bridge.printHtml("<p>again</p>");
        assertTrue(toasted("请先完成当前打印"));
        ((PrintDocumentAdapter) Printer.jobs.get(1)[1]).onFinish();
        assertTrue(page.getLastEvaluatedJavascript().contains("afterprint"));
        assertNull(ReflectionHelpers.getField(a, "printView"));
        assertTrue(view.wasDestroyCalled());
        web.loadUrl(EVIL);
        bridge.printHtml("<p>x</p>");
        assertNull(ReflectionHelpers.getField(a, "printView"));
        web.loadUrl(HOME);
        bridge.printHtml("<p>next</p>");
        assertNotNull(ReflectionHelpers.getField(a, "printView"));
    }

    // Back first asks the page through script: "true" means the page handled it, "false" falls
    // back to history, and with no history left an exit dialog appears whose positive button
    // finishes the activity.
    @Test public void backAsksThePageThenHistoryThenTheDriver() {
        page.pushEntryToHistory(HOME);
        page.pushEntryToHistory(HOME + "orders");
        a.onBackPressed();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertEquals(0, page.getGoBackInvocations());
        a.onBackPressed();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals(1, page.getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        a.onBackPressed();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出司机端？", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    // Destroying the activity answers a pending location prompt with false and a pending file
    // chooser with null, and removes the ABAFile bridge.
    @Test public void teardownAnswersWhatIsPending() {
        List<Object> got = new ArrayList<>();
        chrome.onGeolocationPermissionsShowPrompt("https://project-hub.example/", (origin, allow, retain) -> got.add(allow));
        chrome.onShowFileChooser(web, got::add, chooser(WebChromeClient.FileChooserParams.MODE_OPEN));
        controller.destroy();
        assertEquals(Arrays.asList(false, null), got);
        assertNull(page.getJavascriptInterface("ABAFile"));
    }
}
