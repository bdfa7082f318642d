import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreManager{
  
  public RecordStore store;
  private static RecordStoreManager instance;
  public String storeName="FC";
  
  /** Returns only instance.
   * @return RecordStoreManager instance */
  public static RecordStoreManager getInstance(){
    if (instance==null) instance=new RecordStoreManager();
    return instance;
  }
  
  private RecordStoreManager(){
  }
  
  /** Returns number of records in the store.
   * @return record count, 0 on failure */
  public final int getSize(){
    int size=0;
    try{
      store=RecordStore.openRecordStore(storeName,true);
      size=store.getNumRecords();
      store.closeRecordStore();
    }
    catch(Exception e){
      size=0;
    }
    // Any failure to open or count the store is reported as an empty store, so callers cannot tell
    // a missing store from an error.
    return size;
  }
  
	public final String readRecord(int index){
	    String data=null;
	    try{
	    	// RMS record ids start at 1, so index 0 is rejected before the store is opened.
	    	if(index==0) throw new Exception("RMS index starts at 1");
	    	store=RecordStore.openRecordStore(storeName,true);
	    	data=new String(store.getRecord(index));
	    	store.closeRecordStore();
	    } catch (RecordStoreException e){
	    	data=null;
	    } catch(Exception e){
	    	data="RMS view exception"+e;
	    }
	    return data;
	  }
	  
	  /** Writes string in one record of the RMS.
	   * @param data string to be written */
	  public final void writeString(String data){
	    addRecord(data.getBytes());
	  }
	  
	  /** Add bytes in the RMS.
	   * @param data bytes to be added
	   * @return 1 if success, -1 if failure */
	  private byte addRecord(byte[] data){
	    try{
	      store=RecordStore.openRecordStore(storeName,true);
	      store.addRecord(data,0,data.length);
	      store.closeRecordStore();
	    }
	    catch(Exception e){
	      return -1;
	    }
	    return 1;
	  }
	  
	  /** Sets one record with byte data.
	   * @param data bytes to be added
	   * @param index record id to overwrite */
	  public final void setRecord(byte[] data,int index){
	    try{
	      store=RecordStore.openRecordStore(storeName,true);
	      store.setRecord(index,data,0,data.length);
	      store.closeRecordStore();
	    }
	    catch(Exception e){
	    }
	  }
	  
	  /** Deletes store. */
	  public final void deleteStore(){
	    try{
	      // Each open increments an open count and the store only really closes when it reaches
	      // zero, so this closes repeatedly until close throws.
	      while (true){
	        store.closeRecordStore();
	      }
	    }
	    catch(Exception e){}
	    // Deleting fails while the store is still open, so this must follow the close loop.
	    try{
	      RecordStore.deleteRecordStore(storeName);
	    }
	    catch(Exception e){
	      System.err.println(e.toString());
	    }
	  }
}
