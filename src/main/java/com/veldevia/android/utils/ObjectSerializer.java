package com.veldevia.android.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.Logger;

/**
 * Turns a Serializable object into text for the preferences and back: Java serialization,
 * Base64 encoded. A value that cannot be written or read gives null (and a log line).
 */
public class ObjectSerializer {

    private static final String TAG = "GT/ObjectSerializer";

    private ObjectSerializer() {
    }

    public static String objectToString(Object object) {
        if (!(object instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Logger.e(TAG, "cannot serialize " + object.getClass().getName() + ": " + e.getMessage());
            return null;
        }
    }

    /** The object written by objectToString, or null when the text holds no object of that class. */
    public static <T> T stringToObject(String text, Class<T> type) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                Object object = in.readObject();
                return type.isInstance(object) ? type.cast(object) : null;
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Logger.e(TAG, "cannot read " + type.getName() + ": " + e.getMessage());
            return null;
        }
    }
}
