/*
 * Holds one test result and converts it to and from a JSON object through libGDX's Json
 * serializer. write emits each of the nine fields under a key of the same name. read copies a
 * field only when the JSON gives a non-null value for its key, so a missing or null key leaves
 * that field unchanged.
 */
package it.ixnolix.allright.network;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class TestEntry implements Json.Serializable
{
    public String buildId;
    public String type;
    /**
     * Boxed types let level, score and best be absent as null rather than forced to zero.
     */
    public Integer level;
    public String levelMsg;
    public Float score;
    public Float best;
    public String message;
    public String date;
    public String timestamp;

    @Override
    public void write (Json json)
    {
        json.writeValue("buildId", buildId);
        json.writeValue("type", type);
        json.writeValue("level", level);
        json.writeValue("levelMsg", levelMsg);
        json.writeValue("score", score);
        json.writeValue("best", best);
        json.writeValue("message", message);
        json.writeValue("date", date);
        json.writeValue("timestamp", timestamp);
    }

    @Override
    public void read (Json json, JsonValue jsonData)
    {
        // On a fresh instance, skipped keys stay null. On a reused instance, they keep the values
        // it already held.
        String buildIdValue = json.readValue("buildId", String.class, jsonData);
        if (buildIdValue != null)
            buildId = buildIdValue;
        String typeValue = json.readValue("type", String.class, jsonData);
        if (typeValue != null)
            type = typeValue;
        Integer levelValue = json.readValue("level", Integer.class, jsonData);
        if (levelValue != null)
            level = levelValue;
        String levelMsgValue = json.readValue("levelMsg", String.class, jsonData);
        if (levelMsgValue != null)
            levelMsg = levelMsgValue;
        Float scoreValue = json.readValue("score", Float.class, jsonData);
        if (scoreValue != null)
        {
            score = scoreValue;
        }
        Float bestValue = json.readValue("best", Float.class, jsonData);
        if (bestValue != null)
            best = bestValue;
        String messageValue = json.readValue("message", String.class, jsonData);
        if (messageValue != null)
            message = messageValue;
        String dateValue = json.readValue("date", String.class, jsonData);
        if (dateValue != null)
            date = dateValue;
        String timestampValue = json.readValue("timestamp", String.class, jsonData);
        if (timestampValue != null)
            timestamp = timestampValue;
    }
}
