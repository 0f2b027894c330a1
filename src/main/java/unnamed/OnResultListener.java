package unnamed;

/**
 * Callers decide which of the two message strings and the two flags carry meaning.
 */
public interface OnResultListener	{
	public void onResult(int resCode, int itemIndex, String msgString, boolean success, String msg, boolean errorPolicy);
}
