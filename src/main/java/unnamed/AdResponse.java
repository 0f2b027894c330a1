package unnamed;

/**
 * Why an ad request ended without an ad.
 */
public enum AdResponse {
    InternalError,
    TimeoutInternalError,
    TimeoutError,
    AdServerError,
    AdServerBadResponse,
    NetworkError,
    NoAdsAvailable
}
