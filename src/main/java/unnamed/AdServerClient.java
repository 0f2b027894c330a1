/*
 * Requests an ad over HTTP for one placement and turns the reply into an AdObject or an AdResponse
 * error for an AbstractAdResponseListener. requestAd starts a 7000 ms RequestTimer and, if
 * AsyncParameterManager is not ready yet, waits for onParametersReady to call it again. Once the
 * parameters are ready, executeRequest POSTs the placement and device parameters asynchronously. A
 * valid reply is parsed from JSON by handleResponse and built into an AdObject, and results are
 * posted to the main thread. The timeoutTimer field acts as the shared token of the pending
 * request: the outcome paths cancel and clear it, and the HTTP callbacks drop their result once it
 * has fired or been replaced.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Handler;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import tv.teads.sdk.adContent.AdContent;
import tv.teads.sdk.adServer.parser.json.JsonAdResponse;
import tv.teads.sdk.publisher.TeadsLog;

public class AdServerClient implements AsyncParameterManager.ParametersCallback {

    private final static String tag = AdServerClient.class.getSimpleName();
    /**
     * Default base address; buildRichUrl uses it only when the adserver.url system property is
     * unset.
     */
    private static String serverUrl = "https://r.teads.tv";

    Context context;
    Handler mainHandler;
    String placementTag;
    /**
     * Listener of the latest requestAd call with a placement set; the timeout and failure paths
     * report to it, and onParametersReady passes it back into requestAd.
     */
    AbstractAdResponseListener listener;
    /**
     * Added to the request parameters only when non-null.
     */
    private String cid = null;
    /**
     * Always sent, as the string true or false.
     */
    private boolean incentivized = false;
    /**
     * Last parsed reply, overwritten by each handleResponse call; null when parsing failed.
     */
    private JsonAdResponse adResponse;
    private AsyncParameterManager additionalParams;
    /**
     * Set when requestAd found the parameters not ready; onParametersReady re-issues the request
     * only while it is set, and cancelRequest clears it.
     */
    private boolean waitingForParams;
    private HttpClient httpClient;
    /**
     * Most recently enqueued call, kept so cancelRequest can cancel it.
     */
    private HttpCall currentCall;
    private AdContent.PlacementAdType adType;
    /**
     * Set by cancelRequest and cleared at the start of each requestAd; onFailure stays silent
     * while it is set.
     */
    private boolean mCancelled;
    RequestTimer timeoutTimer;

    /**
     * Parameter loading starts here, so the parameters may already be ready by the first
     * requestAd. The HTTP connect, read and write timeouts are each 7000 ms, the same as the
     * RequestTimer deadline.
     */
    public AdServerClient(Context context) {

        this.context = context;
        // Results posted through this handler run on the main looper's thread.
        this.mainHandler = new Handler(this.context.getMainLooper());
        this.additionalParams = new AsyncParameterManager(this.context, this);
        this.additionalParams.loadParameters();
        this.waitingForParams = false;
        this.httpClient = new HttpClient();
        this.httpClient.setConnectTimeout(7000, TimeUnit.MILLISECONDS);
        this.httpClient.setReadTimeout(7000, TimeUnit.MILLISECONDS);
        this.httpClient.setWriteTimeout(7000, TimeUnit.MILLISECONDS);
        this.cid = null;

    }

    /**
     * Decodes the body as UTF-8 JSON into a JsonAdResponse. On an IOException, which includes
     * malformed JSON, it prints the trace and returns null, and handleResponse then reports
     * NoAdsAvailable.
     */
    private JsonAdResponse parseResponse(byte[] bodyResponse) {
        JsonAdResponse response = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            response = mapper.readValue(new String(bodyResponse, "UTF-8"), JsonAdResponse.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * With the property unset and placementTag "123", the address is the default base followed by
     * "/rich/123".
     */
    private String buildRichUrl() {
        return System.getProperty("adserver.url", serverUrl) + "/rich/" + this.placementTag;
    }

    /**
     * Reads adType without a null check; requestAd only gets here after checking that both
     * placementTag and adType are set. userId and location come from static fields of
     * AsyncParameterManager, which its asynchronous load fills.
     */
    private RequestParams buildParams() {
        RequestParamsBuilder urlParamsBuilder = new RequestParamsBuilder();

        urlParamsBuilder.add("tag", this.placementTag);
        urlParamsBuilder.add("tagType", this.adType.toString());

        if (incentivized) {
            urlParamsBuilder.add("incentivized", "true");
        } else {
            urlParamsBuilder.add("incentivized", "false");
        }

        if (cid != null) {
            urlParamsBuilder.add("cid", cid);
        }

        urlParamsBuilder.add("appId", DeviceInfo.getPackageName(this.context));
        urlParamsBuilder.add("sdkVersion", DeviceInfo.getSdkVersion());
        urlParamsBuilder.add("appVersion", DeviceInfo.getAppVersionName(this.context));
        urlParamsBuilder.add("carrier", DeviceInfo.getCarrierName(this.context));
        urlParamsBuilder.add("applicationDeviceFamily", DeviceInfo.getDeviceType());
        urlParamsBuilder.add("country", DeviceInfo.getCountryCode(this.context));
        urlParamsBuilder.add(
                "locale", DeviceInfo.getLocale(this.context)
        );
        urlParamsBuilder.add("deviceType", DeviceInfo.getOsName());
        urlParamsBuilder.add("deviceModel", DeviceInfo.getDeviceModel());
        urlParamsBuilder.add("supportedOrientations", DeviceInfo.getPlatformId());
        urlParamsBuilder.add("userId", AsyncParameterManager.adId);
        urlParamsBuilder.add("osVersion", DeviceInfo.getOsVersion());
        urlParamsBuilder.add("network", DeviceInfo.getConnectionType(this.context));
        urlParamsBuilder.add("location", AsyncParameterManager.location);
        // Width and height are in pixels and are read from the display metrics at request time.
        urlParamsBuilder.add("screenWidth", String.valueOf(DeviceInfo.getDisplayMetrics(this.context).widthPixels));
        urlParamsBuilder.add("screenHeight", String.valueOf(DeviceInfo.getDisplayMetrics(this.context).heightPixels));

        TeadsLog.d(tag, "Call to fillParams with url: " + buildRichUrl() + " & params: " + urlParamsBuilder.toString());

        return urlParamsBuilder.build();
    }

    /**
     * Marks the client cancelled, cancels the HTTP call and the timeout, and drops any pending
     * wait for parameters; no listener is told. Afterwards onFailure only logs, and onResponse
     * returns early because timeoutTimer is null.
     */
    public void cancelRequest() {
        TeadsLog.d(tag, "Cancel AdServer call");
        mCancelled = true;
        if (currentCall != null) {
            // Runs currentCall.cancel() on a new thread, off the caller's thread, and logs any
            // exception it throws.
            final HttpCall call = currentCall;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        call.cancel();
                    } catch (Exception e) {
                        TeadsLog.e(tag, "Error while cancelling request", e);
                    }
                }
            }).start();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        this.waitingForParams = false;
    }

    /**
     * setPlacement must be called first. If placementTag or adType is null, the call returns
     * without storing the listener or reporting anything.
     */
    public void requestAd(final AbstractAdResponseListener listener) {
        mCancelled = false;
        if (this.placementTag != null && this.adType != null) {
            this.listener = listener;

            // A timer is created only when none is pending, so calling requestAd again during a
            // request keeps the first deadline.
            if (timeoutTimer == null) {
                timeoutTimer = new RequestTimer() {
                    @Override
                    protected void onTimeout() {
                        // On expiry, a timeout tracking URL is sent for the placement before the
                        // listener hears TimeoutInternalError; the adtrack.url system property
                        // replaces the base of that URL.
                        tv.teads.sdk.adServer.adObject.AdObject.sendTrackingUrl(context,
                                System.getProperty("adtrack.url", "http://t.teads.tv") + "/track?action=timeout&connectivity=[BANDWIDTH]&pid=[PID]&[TIMESTAMP]",
                                placementTag, null, 0L);
                        // Cleared first, so a requestAd from the listener creates a fresh timer.
                        timeoutTimer = null;
                        // Called directly, not through mainHandler.
                        AdServerClient.this.listener.onAdResponse(AdResponse.TimeoutInternalError);
                    }
                };
                timeoutTimer.start();
            }

            // The listener and the running timer are kept. onParametersReady calls requestAd again
            // with that listener once loading finishes.
            if (!this.additionalParams.isReady()) {
                TeadsLog.i(tag, "Waiting for additionals parameters to succed");
                this.waitingForParams = true;
            } else {

                // Without an advertising ID the request fails at once with InternalError, reported
                // on the caller's thread.
                if (!this.additionalParams.hasAdId()) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                    this.listener.onAdResponse(AdResponse.InternalError);
                } else {
                    this.waitingForParams = false;
                    // The timer of this request: the callbacks drop the outcome once it is no
                    // longer the current one (timed out, cancelled, or a newer request started).
                    final RequestTimer timer = timeoutTimer;
                    if (!executeRequest(new HttpCallback() {
                        @Override
                        public void onFailure(HttpRequest request, IOException exception) {
                            // A cancelled request reports nothing.
                            if (mCancelled) {
                                TeadsLog.i(tag, "Request cancelled");
                            } else if (timer == timeoutTimer && !timer.isFinished()) {
                                TeadsLog.e(tag, "Ad server fail to respond");
                                timeoutTimer.cancel();
                                timeoutTimer = null;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A SocketTimeoutException, for example 7000 ms without
                                        // data under the read timeout, maps to TimeoutError; every
                                        // other IOException maps to AdServerError.
                                        if (exception instanceof SocketTimeoutException) {
                                            AdServerClient.this.listener.onAdResponse(AdResponse.TimeoutError);
                                        } else {
                                            AdServerClient.this.listener.onAdResponse(AdResponse.AdServerError);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onResponse(HttpResponse response) throws IOException {
                            // Same staleness check as onFailure, made before the body is read.
                            if (timer != AdServerClient.this.timeoutTimer || timer.isFinished()) {
                                return;
                            }
                            // A response that fails isValidResponse ends the request with
                            // AdServerBadResponse.
                            if (!AdServerClient.this.isValidResponse(response)) {
                                TeadsLog.e(tag, "The server return an invalid response.");
                                TeadsLog.e(tag, Boolean.toString(AdServerClient.this.isValidResponse(response)));
                                TeadsLog.e(tag, response.toString());
                                AdServerClient.this.timeoutTimer.cancel();
                                AdServerClient.this.timeoutTimer = null;

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdServerClient.this.listener.onAdResponse(AdResponse.AdServerBadResponse);
                                    }
                                });
                            } else {
                                // isValidResponse has already checked that response.body() is
                                // non-null.
                                AdServerClient.this.handleResponse(response.body().bytes(), AdServerClient.this.listener, AdServerClient.this.timeoutTimer);
                            }
                        }
                    })) {
                        // Reached when no network is connected. The timer is cleared before
                        // NetworkError is reported on the caller's thread, so a later requestAd
                        // starts a new timer.
                        TeadsLog.e(tag, "Server not reachable");
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                        this.listener.onAdResponse(AdResponse.NetworkError);
                    }
                }
            }
        }
    }

    /**
     * Both values are read again on each request, so changing them between requests changes the
     * URL and parameters of the next one.
     */
    public void setPlacement(String placementTag, AdContent.PlacementAdType type) {
        this.adType = type;
        this.placementTag = placementTag;
    }

    /**
     * Parses the body, then either builds an AdObject asynchronously or reports NoAdsAvailable.
     * The timer passed in is the one that was current when the response arrived. Each outcome is
     * dropped when that timer is null or has already fired; otherwise it cancels the timer and
     * clears timeoutTimer before posting the result to the main thread.
     */
    public void handleResponse(byte[] bodyResponse, final AbstractAdResponseListener listener, final RequestTimer timer) {
        adResponse = parseResponse(bodyResponse);

        // A null parse result and a reply without an ad are handled the same way.
        if (adResponse != null && adResponse.hasAd()) {
            TeadsLog.d(tag, "adResponse parsed : " + adResponse.toString());

            final tv.teads.sdk.adServer.adObject.AdObject adObject = new tv.teads.sdk.adServer.adObject.AdObject();
            adObject.setPlacementTag(this.placementTag);
            // build reports back through AdRequestListener: onSuccess hands the built object to
            // the listener, and onFailure forwards the AdResponse it was given.
            adObject.build(this.context, adResponse, new AdRequestListener() {
                @Override
                public void onSuccess() {

                    if (timer == null || timer.isFinished()) {
                        return;
                    }
                    timer.cancel();
                    timeoutTimer = null;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdObject(adObject);
                        }
                    });
                }

                @Override
                public void onFailure(final AdResponse error) {

                    if (timer == null || timer.isFinished()) {
                        return;
                    }
                    timer.cancel();
                    timeoutTimer = null;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdResponse(error);
                        }
                    });
                }
            });

        } else {
            TeadsLog.e(tag, "Empty JsonVast after parsing");

            if (timer == null || timer.isFinished()) {
                return;
            }
            timer.cancel();
            timeoutTimer = null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdResponse(AdResponse.NoAdsAvailable);
                }
            });
        }
    }

    /**
     * Returns false without sending anything when no active network is connected. Otherwise it
     * POSTs buildParams() to buildRichUrl() with the device user agent, stores the call for
     * cancelRequest and enqueues it, so httpCallback gets the outcome asynchronously. A true
     * result means only that the call was enqueued.
     */
    public boolean executeRequest(HttpCallback httpCallback) {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            HttpRequest httpRequest = new HttpRequest.Builder().url(this.buildRichUrl()).post(this.buildParams()).header("User-Agent", DeviceInfo.getUserAgent()).build();
            currentCall = this.httpClient.newCall(httpRequest);
            currentCall.enqueue(httpCallback);
            return true;
        }
        TeadsLog.e(tag, "No network connection");
        return false;
    }

    protected boolean isValidResponse(HttpResponse response) {
        // All three conditions must hold, and a null response is rejected before any of its
        // methods is called.
        return response != null && response.isSuccessful() && response.body() != null;
    }

    /**
     * Called by AsyncParameterManager when loading ends. If the parameters are not ready or the
     * advertising ID is missing, the stored listener gets InternalError whether or not a request
     * is waiting. If they are ready, requestAd is entered again only when a request is waiting.
     */
    @Override
    public void onParametersReady() {
        if (!this.additionalParams.isReady() || !this.additionalParams.hasAdId()) {
            TeadsLog.e(tag, "All parameters ressources are not available");
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            if (listener != null) {
                this.listener.onAdResponse(AdResponse.InternalError);
            }

        } else {
            if (this.waitingForParams) {
                this.requestAd(this.listener);
            }
        }
    }


    /**
     * One 7000 ms deadline per request. The tick interval equals the total time, so onTick has
     * nothing to do. finished turns true only when the time runs out and never on cancel, which is
     * why the HTTP callbacks also compare the timer with timeoutTimer.
     */
    abstract class RequestTimer extends CountDownTimer {
        private boolean finished = false;

        public RequestTimer() {
            super(7000, 7000);
        }

        protected abstract void onTimeout();

        public boolean isFinished() {
            return finished;
        }

        @Override
        public void onFinish() {
            // Set before onTimeout runs, so checks made from inside the listener already see the
            // timer as finished.
            finished = true;
            onTimeout();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }


}
