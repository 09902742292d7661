/*
 * Carries a single base URL string and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the string, the Parcel constructor reads it back, and CREATOR is what
 * Android uses to rebuild instances.
 */
package app.selrivan.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppConfigEntity implements Parcelable {

    private String baseUrl;

    @Override
    public String toString() {
        return "AppConfigEntity{" +
                "baseic='" + baseUrl + '\'' +
                '}';
    }

    public AppConfigEntity() {
    }

    /**
     * Reads exactly one string, matching the single write in writeToParcel, and a null baseUrl
     * comes back as null.
     */
    protected AppConfigEntity(Parcel in) {
        baseUrl = in.readString();
    }

    public static final Creator<AppConfigEntity> CREATOR = new Creator<AppConfigEntity>() {
        @Override
        public AppConfigEntity createFromParcel(Parcel in) {
            return new AppConfigEntity(in);
        }

        @Override
        public AppConfigEntity[] newArray(int size) {
            return new AppConfigEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
    }

}
