/*
 * Stores and loads Serializable objects as private files in the app's internal storage, using Java
 * object serialization. init creates the single instance and is called from AppContext.onCreate;
 * getInstance throws IllegalArgumentException until then. readObject returns null when the file is
 * missing or cannot be read, and saveObject reports success as a boolean. Saves and removals are
 * synchronized on the instance, but reads are not.
 */
package com.jalrovel.fzh.service;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PersistentHelper{
	private static PersistentHelper sInstance;
	private Context context;
		
	
	private PersistentHelper(Context context){
		this.context=context;
	}
	//在Application 进行初始化
    public static PersistentHelper getInstance(){
    	if(sInstance!=null){
    		
    		return sInstance;
    		
    	}else {
			throw new IllegalArgumentException("You must init it first!");
		}
    }
    
    public static PersistentHelper init(Context context){
    	// Later init calls keep the first instance and ignore their context.
    	if(sInstance==null){
    		sInstance=new PersistentHelper(context);
    	}
		return sInstance;
    	
    }
    
    private boolean isExistDataCache(String fileName){
    	boolean exist=false;
    	File data = context.getFileStreamPath(fileName);
        if(data.exists())
        	exist=true;
		return exist;
    	
    }
    
	public Serializable readObject(String fileName){
		if(!isExistDataCache(fileName))
			return null;
		Serializable data=null;
		FileInputStream fis=null;
		ObjectInputStream ois=null;
		try{
			fis=context.openFileInput(fileName);
			ois=new ObjectInputStream(fis);
			data=(Serializable) ois.readObject();			
		}catch(FileNotFoundException e){		
		}catch(Exception e){
			e.printStackTrace();
			// A file whose stored class no longer matches is deleted, so later reads return null
			// at once instead of failing again.
			if(e instanceof InvalidClassException){
				File data_file=context.getFileStreamPath(fileName);
				data_file.delete();
			}
		}finally{
			// Close errors are ignored, including the NullPointerException when a stream was never
			// opened.
			try{
				ois.close();
			}catch(Exception e){				
			}
			try{
				fis.close();
			}catch(Exception e){
				
			}
		}
		return data;
    }
    
	public synchronized void removeObject(String fileName){
		if(isExistDataCache(fileName)){
			File file=context.getFileStreamPath(fileName);
			file.delete();
		}
	}
	
	public synchronized boolean saveObject(Serializable seri,String fileName){
		boolean isSuccess=false;
		FileOutputStream fos=null;
		ObjectOutputStream oos=null;
		try{
			// MODE_PRIVATE replaces any existing content of the file.
			fos=context.openFileOutput(fileName, Context.MODE_PRIVATE);
			oos=new ObjectOutputStream(fos);
			oos.writeObject(seri);
		    oos.flush();
		    // isSuccess is set only after the write and flush succeed; any failure leaves it
		    // false.
		    isSuccess=true;
		}catch(Exception e){
		    e.printStackTrace();	    
		}finally{
			try{
			oos.close();
			}catch(Exception e){
				
			}
			try{
			fos.close();
			}catch(Exception e){
		    }
		}
		return isSuccess;
	}
}
