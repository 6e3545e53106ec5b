/*
 * Implements Parcelable once for every model: the object is written as a single JSON string and
 * read back with Gson as the subclass's type. A subclass only has to declare CREATOR =
 * creator(itsClass).
 */
package ixtevan.sport.alem.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * Parcels a model, with everything it holds, as the same JSON that the server sends for it.
 */
public abstract class JsonParcelable implements Parcelable {

    private static final Gson GSON = new Gson();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes the runtime subclass with everything it holds, so a Shop's products and
        // their photos are carried along.
        dest.writeString(GSON.toJson(this));
    }

    static <T> Creator<T> creator(Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return GSON.fromJson(in.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // Reflection builds a real array of the model type; a generic array cannot be
                // created directly, so the cast is needed.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
