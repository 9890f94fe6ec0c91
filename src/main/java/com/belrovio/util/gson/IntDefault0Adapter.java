/*
 * Gson adapter that turns null and "" into 0 and leaves other values to Integer.valueOf.
 */
package com.belrovio.util.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads an Integer that the backend sends as "" or null as 0. */
public class IntDefault0Adapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        // A null Integer is written as JSON null.
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0;
        }
        // nextString also accepts a number token, so 5 and "5" both give 5; "abc" or "1.5" throw
        // NumberFormatException.
        String text = in.nextString();
        return text.isEmpty() ? 0 : Integer.valueOf(text);
    }
}
