/*
 * Reports whether building an ad object succeeded, or failed with an AdResponse.
 */
package unnamed;

public interface AdRequestListener {
	void onSuccess();
	void onFailure(AdResponse error);
}
