/*
 * Keeps numbered settings records in a phone record store: each int or string lives in a record of
 * its own, and a record the store does not hold yet reads as the default the caller gives. Writing
 * past the end adds empty records up to the one written.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class TWRecordStore {
	private RecordStore theStore;

	public void openRecordStore( String sName, boolean bCreate ) throws RecordStoreException {
		theStore = RecordStore.openRecordStore( sName, bCreate );
	}

	public void closeRecordStore() throws RecordStoreException {
		theStore.closeRecordStore();
	}

	public int getIntParam( int recordId, int defaultValue ) {
		try {
			return readRecord( recordId ).readInt();
		}
		catch (Exception e) { return defaultValue; }
	}

	public String getStringParam( int recordId, String defaultValue ) {
		try {
			return readRecord( recordId ).readUTF();
		}
		catch (Exception e) { return defaultValue; }
	}

	public void writeIntParam( int recordId, int value ) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			new DataOutputStream( bos ).writeInt( value );
			writeRecord( recordId, bos.toByteArray() );
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public void writeStringParam( int recordId, String value ) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			new DataOutputStream( bos ).writeUTF( value );
			writeRecord( recordId, bos.toByteArray() );
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	private DataInputStream readRecord( int recordId ) throws RecordStoreException {
		// An empty record comes back as null, which fails like a missing one.
		return new DataInputStream( new ByteArrayInputStream( theStore.getRecord( recordId ) ) );
	}

	private void writeRecord( int recordId, byte[] aData ) throws RecordStoreException {
		// The store numbers its records from 1 in the order they are added.
		while( theStore.getNextRecordID() <= recordId )
			theStore.addRecord( null, 0, 0 );
		theStore.setRecord( recordId, aData, 0, aData.length );
	}
}
