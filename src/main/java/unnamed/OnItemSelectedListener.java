/*
 * Callback taking any number of arguments of any type, in any order.
 */
package unnamed;

public interface OnItemSelectedListener {
	public void onItemSelected(Object... params);
}
