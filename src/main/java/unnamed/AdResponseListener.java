/*
 * Callback contract with one method for an AdResponse and one for an AdObject.
 */
package unnamed;

public interface AdResponseListener {
    void onAdResponse(AdResponse adResponse);

    void onAdObject(tv.teads.sdk.adServer.adObject.AdObject adObject);
}
