/*
 * Parcelable result row with an imid string, an int result and a userinfo string. writeToParcel
 * packs them in that order, and the protected Parcel constructor unpacks them in the same order
 * when called through CREATOR.
 */
package com.prirozo.Repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RiddleRateEntity implements Parcelable {


    /**
     * imid :
     * result : 1
     * userinfo : 测试
     */
    private String imid;
    private int result;
    private String userinfo;

    public static final Creator<RiddleRateEntity> CREATOR = new Creator<RiddleRateEntity>() {
        @Override
        public RiddleRateEntity createFromParcel(Parcel in) {
            return new RiddleRateEntity(in);
        }

        @Override
        public RiddleRateEntity[] newArray(int size) {
            return new RiddleRateEntity[size];
        }
    };

    /**
     * This is the only constructor; its read order of string, int, string must mirror
     * writeToParcel, since a read out of step leaves each later field wrong.
     */
    protected RiddleRateEntity(Parcel in) {
        this.imid = in.readString();
        this.result = in.readInt();
        this.userinfo = in.readString();
    }

    public String getImid() {
        return imid;
    }

    public int getResult() {
        return result;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sample shows imid can be empty; writeString keeps an empty value empty rather than
        // turning it into null.
        dest.writeString(this.imid);
        dest.writeInt(this.result);
        dest.writeString(this.userinfo);
    }
}
