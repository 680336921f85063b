/*
 * Lists the entries of a TWScoreList, best first, each as the player's name and score. display
 * remembers the screen it replaces, and Return puts that screen back.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class TWScoreForm extends Form implements CommandListener {
	private TWScoreList theList;
	private Command cmReturn;
	private Displayable prevDisp;
	private Display theDisplay;

	public TWScoreForm( TWScoreList scoreList ) {
		super( "Scores" );
		theList = scoreList;
		try {
			jbInit();
		} catch (Exception e) { e.printStackTrace(); }
	}

	private void jbInit() throws Exception {
		setCommandListener( this );
		for( int i=0; i<theList.getCount(); i++ )
			append( new StringItem( theList.getPlayer( i ) + ": ", "" + theList.getScore( i ) ) );
		cmReturn = new Command( "Return", Command.OK, 1 );
		addCommand( cmReturn );
	}

	public void display( Display display ) {
		theDisplay = display;
		prevDisp = theDisplay.getCurrent();
		theDisplay.setCurrent( this );
	}

	public void commandAction( Command command, Displayable displayable ) {
		if( command == cmReturn )
			theDisplay.setCurrent( prevDisp );
	}
}
