/**
 * A cell of the board: longitude is the stack index and latitude the tile index within the stack.
 */
public class TWPosition {
	private int nLongitude;
	private int nLatitude;

	public TWPosition( int longitude, int latitude ) {
		nLongitude = longitude;
		nLatitude = latitude;
	}

	public int getLongitude() {
		return nLongitude;
	}

	public int getLatitude() {
		return nLatitude;
	}
}
