/*
 * Two callbacks, one for before a locale change and one for after it.
 */
package interfaces;

public interface OnLocaleChangedListener {

	void onBeforeLocaleChanged();

	void onAfterLocaleChanged();

}
