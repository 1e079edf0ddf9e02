/*
 * Wraps a list of TestEntry objects as a JSON object whose only member is an array under the key
 * "tests". read swaps in the parsed list, or an empty one, so size and clear always have a list to
 * work on.
 */
package it.ixnolix.allright.network;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class TestEntryList implements Json.Serializable
{
    public ArrayList<TestEntry> entries = new ArrayList<TestEntry>();

    @Override
    public void write (Json json)
    {
        if (entries != null)
        {
            // Writes nothing at all when entries is null, not even an empty array.
            json.writeArrayStart("tests");
            for (TestEntry entry : entries)
                json.writeValue(entry);
            json.writeArrayEnd();
        }
    }

    @Override
    public void read (Json json, JsonValue jsonData)
    {
        entries.clear();
        // The clear above empties the old list object. readValue then returns a new one, and gives
        // null when "tests" is missing, which the fallback below replaces.
        entries = json.readValue("tests", ArrayList.class, TestEntry.class, jsonData);
        if (entries == null)
            entries = new ArrayList<TestEntry>();
    }

    public int size()
    {
        return entries != null ? entries.size() : 0;
    }

    public void clear()
    {
        if (entries != null)
            entries.clear();
    }
}
