package quavoto.common;

/**
 * Callback for presses on a Button. The same listener may be attached to several buttons.
 */
public interface OnClickListener {
	
	/**
	 * Called when a Button or object is pressed by the user.
	 * 
	 * @param button The button that was pressed.
	 * @return If event has been processed.
	 */
	public boolean onClick( Button button );
}
