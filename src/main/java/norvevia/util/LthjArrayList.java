/*
 * An ArrayList that carries an extra int and can be passed through a Parcel. writeToParcel writes
 * the elements and then extra, and CREATOR reads them back in the same order. Elements must be
 * types that Parcel.writeList can handle.
 */
package norvevia.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LthjArrayList extends ArrayList implements Parcelable{
	/**
	 * Points to this list; writeToParcel serialises
	 * whatever it points to.
	 */
	private LthjArrayList listCopy;
	private int extra=0;
	public LthjArrayList(){
		super();
		listCopy=this;
	}
	/**
	 * The argument is ignored; the list gets the default capacity.
	 */
	public LthjArrayList(int i) {
		listCopy=this;
	}
	public LthjArrayList(LthjArrayList list) {
		super(list);
		this.extra=list.extra;
		this.listCopy=this;
	}
	
	public int getExtra() {
		return extra;
	}
	public void setExtra(int extra) {
		this.extra = extra;
	}
	


	public int describeContents() {
		return 0;
	}


	public void writeToParcel(Parcel dest, int flags) {
		// listCopy is set to this by every constructor.
		dest.writeList(listCopy);
		dest.writeInt(this.extra);
	}
	 public static final Parcelable.Creator CREATOR = new Creator() {   
	        public LthjArrayList createFromParcel(Parcel source) {
           LthjArrayList list=new LthjArrayList(10);
	            // 读出列表中的数据
	            source.readList(list, LthjArrayList.class.getClassLoader());   
	            // Must be read after the list to match the write order.
	            list.setExtra(source.readInt());
	            return list;   
	        }
	        public LthjArrayList[] newArray(int size) {   
	            return null;   
	        }   
	    };   

}
