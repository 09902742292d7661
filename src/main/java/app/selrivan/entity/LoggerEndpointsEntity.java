/*
 * Holds http and https endpoint lists and makes them Parcelable, writing http then https and
 * reading them back in that same order.
 */
package app.selrivan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LoggerEndpointsEntity implements Parcelable {
    /**
     * There are no setters or getters, so these lists are filled only by the Parcel constructor,
     * and after the no-argument constructor both stay null.
     */
    private ArrayList<String> httpEndpoints;
    private ArrayList<String> httpsEndpoints;

    public LoggerEndpointsEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "LoggerEndpointsEntity{" +
                "http=" + httpEndpoints +
                ", https=" + httpsEndpoints +
                '}';
    }

    /**
     * The read order must match writeToParcel, and a list written as null comes back as null.
     */
    protected LoggerEndpointsEntity(Parcel in) {
        httpEndpoints = in.createStringArrayList();
        httpsEndpoints = in.createStringArrayList();
    }

    public static final Creator<LoggerEndpointsEntity> CREATOR = new Creator<LoggerEndpointsEntity>() {
        @Override
        public LoggerEndpointsEntity createFromParcel(Parcel in) {
            return new LoggerEndpointsEntity(in);
        }

        @Override
        public LoggerEndpointsEntity[] newArray(int size) {
            return new LoggerEndpointsEntity[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(httpEndpoints);
        dest.writeStringList(httpsEndpoints);
    }
}
