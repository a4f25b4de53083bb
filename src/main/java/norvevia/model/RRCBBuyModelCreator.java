/*
 * Rebuilds an RRCBBuyModel from a parcel by reading the fifteen strings in the order writeToParcel
 * wrote them and passing each one to its setter.
 */
package norvevia.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RRCBBuyModelCreator implements Parcelable.Creator {
    @Override
    public RRCBBuyModel createFromParcel(Parcel in) {

        RRCBBuyModel model = new RRCBBuyModel();
        model.setRemark(in.readString());
        model.setAccountNo(in.readString());
        // setLendDays rewrites stockCode, so the parceled stockCode must be read and set after it
        // for the original value to come back.
        model.setLendDays(in.readString());
        model.setStockCode(in.readString());
        model.setStockName(in.readString());
        model.setQuantity(in.readString());
        model.setPrice(in.readString());
        model.setAmount(in.readString());
        model.setBizType(in.readString());
        model.setExchange(in.readString());
        model.setStatus(in.readString());
        model.setOrderNo(in.readString());
        model.setBankName(in.readString());
        model.setBankAccount(in.readString());
        model.setBankCode(in.readString());
        return model;
    }

    @Override
    public RRCBBuyModel[] newArray(int size) {
        return null;
    }
}
