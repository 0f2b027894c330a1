/*
 * Interface with a single no-argument callback, onResumeBack, for implementers.
 */
package unnamed;

public interface OnResumeBackListener {
	public void onResumeBack();
}
