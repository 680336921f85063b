/**
 * Receives the dismissed TWMessageDlg and the reason code that was passed to its dismiss method.
 */
public interface TWDialogListener
{
	/**
	 * Called when a dialog box was dismissed. The
	 * <code>reason</code> parameter will be one of
	 * <code>YES</code>, <code>NO</code>, <code>CANCEL</code>.
	 */
	public void dialogDismissed(TWMessageDlg dialog, int reason);
}
