/*
 * Holds four lists of endpoint strings, one each for ws, wss, http and https, and makes them
 * Parcelable. writeToParcel writes the lists in the order ws, wss, http, https, and the Parcel
 * constructor reads them back with createStringArrayList in that same order, so both sides must
 * keep matching positions. The wss list is the only one with a getter; all four have setters.
 */
package app.selrivan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GingerEndpointsEntity implements Parcelable {

    /**
     * Any of these lists may be null, and a null list written with writeStringList is read back as
     * null by createStringArrayList.
     */
    private ArrayList<String> wsEndpoints;
    private ArrayList<String> wssEndpoints;
    private ArrayList<String> httpEndpoints;
    private ArrayList<String> httpsEndpoints;

    public  GingerEndpointsEntity() {
    }

    public ArrayList<String> getWssEndpoints() {
        return wssEndpoints;
    }

    /**
     * The setters keep the caller's list object itself, so later edits the caller makes to that
     * list also show up here.
     */
    public void setHttpEndpoints(ArrayList<String> httpEndpoints) {
        this.httpEndpoints = httpEndpoints;
    }

    public void setHttpsEndpoints(ArrayList<String> httpsEndpoints) {
        this.httpsEndpoints = httpsEndpoints;
    }

    public void setWsEndpoints(ArrayList<String> wsEndpoints) {
        this.wsEndpoints = wsEndpoints;
    }

    public void setWssEndpoints(ArrayList<String> wssEndpoints) {
        this.wssEndpoints = wssEndpoints;
    }

    @Override
    public String toString() {
        // Each list prints through ArrayList.toString under its scheme label, e.g. ws=[a, b], and
        // a null list prints as null.
        return "GingerEndpointsEntity{" +
                "ws=" + wsEndpoints +
                ", wss=" + wssEndpoints +
                ", http=" + httpEndpoints +
                ", https=" + httpsEndpoints +
                '}';
    }

    protected GingerEndpointsEntity(Parcel in) {
        wsEndpoints = in.createStringArrayList();
        wssEndpoints = in.createStringArrayList();
        httpEndpoints = in.createStringArrayList();
        httpsEndpoints = in.createStringArrayList();
    }

    public static final Creator<GingerEndpointsEntity> CREATOR = new Creator<GingerEndpointsEntity>() {
        @Override
        public GingerEndpointsEntity createFromParcel(Parcel in) {
            return new GingerEndpointsEntity(in);
        }

        @Override
        public GingerEndpointsEntity[] newArray(int size) {
            return new GingerEndpointsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(wsEndpoints);
        dest.writeStringList(wssEndpoints);
        dest.writeStringList(httpEndpoints);
        dest.writeStringList(httpsEndpoints);
    }

}
