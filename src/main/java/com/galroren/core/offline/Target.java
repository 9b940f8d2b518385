package com.galroren.core.offline;

import android.os.Parcel;
import android.os.Parcelable;

import com.galroren.core.enums.TargetType;
import com.galroren.core.utils.Check;

/**
 * A daily target: at most so many cigarettes or puffs a day. Parcelable, so that a dialog can
 * keep it in its arguments.
 */
public class Target implements Parcelable {

    private final TargetType mType;
    private final int mValue;

    /**
     * The type is required. The value is kept as given.
     */
    public Target(TargetType type, int value) {
        Check.Argument.isNotNull(type, "type");

        mType = type;
        mValue = value;
    }

    public TargetType getType() {
        return mType;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The type goes by its offline code, then the value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType.getOfflineCode());
        dest.writeInt(mValue);
    }

    public static final Parcelable.Creator<Target> CREATOR = new Parcelable.Creator<Target>() {
        @Override
        public Target createFromParcel(Parcel source) {
            TargetType type = TargetType.fromOfflineCode(source.readString());
            int value = source.readInt();
            return new Target(type, value);
        }

        @Override
        public Target[] newArray(int size) {
            return new Target[size];
        }
    };

    @Override
    public String toString() {
        return String.format("%s %d", mType, mValue);
    }
}
