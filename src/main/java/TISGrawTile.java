/**
 * Class to manage a single tile of a stack
 *
 */
public class TISGrawTile {
  /**
   * Fixed at construction and compared with neighbours' types both for flood selection and for
   * end-of-stage checks.
   */
  private int nType;
  private TISGrawStack theStack;
  private boolean bSelected;

  public TISGrawTile(TISGrawStack parent, int theType) {
    theStack = parent;
    nType = theType;
    bSelected = false;
  }

  /**
   * Get tile type
   * @return int type
   */
  public int getType()
  {
    return nType;
  }

  /**
   * get reference to parent stack
   * @return TISGrawStack parent stack reference
   */
  public TISGrawStack getStack()
  {
    return theStack;
  }

  /**
   * get selection state of this tile
   * @return selected or not
   */
  public boolean isSelected()
  {
    return bSelected;
  }

  /**
   * Set tile selection state
   * @param state boolean
   */
  public void setSelected(boolean state)
  {
    bSelected = state;
  }

  /**
   * Check if tile is left / was last in selected row
   * or left / was last in selected column.
   * Perfomed checking criteria from the bottom and then from the
   * right.
   * Tricky operation - cause any checking depens on current level
   * and current stacks heights
   * @param stack int index of the parent stack
   * @param tile int index of this tile in the stack
   */
  public boolean isEndOfStage(int stack, int tile){
    // Returns true only when neither the tile at tile+1 in the same stack nor the tile at the same
    // index in stack+1 has the same type. If the first neighbour matches, the method returns false
    // without checking the second.
    TWPosition thePosition = new TWPosition(stack, tile+1);
    boolean bEnd = true;
    // check from the bottom
    try{
      // Any exception from the lookup, such as an index past a stack's height, counts as no
      // matching neighbour.
      TISGrawTile theTile = (theStack.getDoc()).getTile(thePosition);
      bEnd = nType != theTile.nType;
    }
    catch(Exception e)
    {
      bEnd = true;
    }
    // check from the right
    if(!bEnd)
      return bEnd;

    thePosition = new TWPosition(stack + 1, tile);

    try{
      TISGrawTile theTile = (theStack.getDoc()).getTile(thePosition);
      bEnd = nType != theTile.nType;
    }
    catch(Exception e)
    {
      bEnd = true;
    }
    return bEnd;
  }

  /**
   * Add tile to current selection if this tile has same type.
   * Use powerfull and tricky technique due to recursive call.
   */
  public boolean extendSelection(TWPosition thePosition, int theType)
  {
    // check is not selected
    if(nType==theType && !bSelected)
    {
      setSelected(true);
    	// add to selection vector
      theStack.getDoc().addSelection(this);
      // check neighbours and surround
      // do left
      TWPosition newPosition = new TWPosition(thePosition.getLongitude()-1, thePosition.getLatitude());
      // Longitude is treated as the stack index and latitude as the tile index, so these four
      // calls cover the horizontal and vertical neighbours.
      extendNeighbour(newPosition, theType);
      // do right
      newPosition = new TWPosition(thePosition.getLongitude()+1, thePosition.getLatitude());
      extendNeighbour(newPosition, theType);
      // do under the same statck and caller
      newPosition = new TWPosition(thePosition.getLongitude(), thePosition.getLatitude()+1);
      extendNeighbour(newPosition, theType);
      // do in above stack under caller
      newPosition = new TWPosition(thePosition.getLongitude(), thePosition.getLatitude()-1);
      extendNeighbour(newPosition, theType);

      return true;
    }
    return false;
  }

  /**
   * extend selection to the neighbour tiles
   */
  private boolean extendNeighbour(TWPosition thePosition, int theType)
  {
    TISGrawTile theTile;
    try{
      theTile = (theStack.getDoc()).getTile(thePosition);
    }
    catch(Exception e)
    {
      // Positions the document cannot resolve, such as ones past an edge, simply end that branch
      // of the fill.
      return false;
    }
    // The neighbour receives its own position, so its recursion works outward from the correct
    // coordinates.
    return theTile.extendSelection(thePosition, theType);
  }

  public void paint(TISGrawCanvas theCanvas, int stack, int tile)
  {
    theCanvas.paintTile(stack, tile, nType, bSelected);
  }
}
