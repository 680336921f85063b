/*
 * Shows a message on a Form with two commands and reports the user's choice to an optional
 * listener. display remembers the screen it replaces, and dismiss puts that screen back before
 * calling dialogDismissed, so the listener runs with the previous screen already current. The
 * first command maps to YES and the second to NO.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Class to manage messages and confurmations
 *
 */
public class TWMessageDlg implements CommandListener
{
	/** Reason code for the <code>dialogDismissed</code> method. */
	public static final int YES = 0;

	/** Reason code for the <code>dialogDismissed</code> method. */
	public static final int NO = 1;

	/** Reason code for the <code>dialogDismissed</code> method. */
	public static final int CANCEL = 2;

	protected Display display;
	protected TWDialogListener listener;
	protected Displayable restore;
	protected Form form;
	protected Command noCommand;
	protected Command yesCommand;

	public TWMessageDlg(Display display, String message)
	{
		this(display, message, null, null, null);
	}

  public TWMessageDlg(Display display, String message, String title, String yesLabel, String noLabel)
	{
		this.display = display;

		// Missing labels fall back to defaults, while the title is passed to the Form unchanged.
		if (yesLabel == null) yesLabel = "Yes";
		if (noLabel == null) noLabel = "No";
    if (message == null) message = "";

		yesCommand = new Command(yesLabel, Command.OK, 1);
		noCommand = new Command(noLabel, Command.CANCEL, 1);

		// Create a form.
		form = new Form(title);
		form.setCommandListener(this);
		form.addCommand(yesCommand);
		form.addCommand(noCommand);
		form.append(message);
	}

	public void dismiss(int reason)
	{
		Displayable curr = display.getCurrent();
		// Does nothing unless the dialog is the current screen, so a repeated dismiss or a late
		// command notifies the listener at most once per display.
		if(curr != getDisplayable())
			return;

		if(restore!=null)
		{
			display.setCurrent(restore);
		}
		else
			display.setCurrent(new Form(""));

		if(listener!=null)
			listener.dialogDismissed(this, reason);
	}

	public void display()
	{
		Displayable curr = display.getCurrent();
		Displayable dialog = getDisplayable();

		// Showing an already current dialog leaves restore alone, so it is never overwritten with
		// the dialog itself.
		if(curr!=dialog)
		{
			restore = curr;
			display.setCurrent(dialog);
		}
	}

	public TWDialogListener getDialogListener()
	{
		return listener;
	}

	public void setDialogListener(TWDialogListener l)
	{
		listener = l;
	}

	public void commandAction(Command c, Displayable d)
	{
		if(c==yesCommand)
			dismiss(YES);
		else
			if(c==noCommand)
				dismiss(NO);
	}

	/**
	 * Both display and dismiss compare the current screen against this value to decide whether the
	 * dialog is showing.
	 */
	protected Displayable getDisplayable()
	{
		return form;
	}
}
