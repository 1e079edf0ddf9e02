/*
 * Holds what a timer display needs: position, radius, flags, a title and a time label formatted
 * from seconds.
 */
package it.ixnolix.allright.objects;

public class TimerInfo {
    public float x, y, radius, time;
    public boolean enabled, active, highlighted;
    public String timeLabel;
    public String title;

    public TimerInfo(float x, float y, float radius, boolean enabled, boolean active, boolean highlighted,
                     String title, float time) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.enabled = enabled;
        this.active = active;
        this.highlighted = highlighted;
        // Only a positive time makes a label, e.g. 1.5 gives "1.50 s" in the default locale's
        // number format; otherwise the label is empty and time keeps its default 0.
        if (time > 0.00f) {
            timeLabel = String.format("%.2f s", time);
            this.time = time;
        } else {
            timeLabel = "";
        }
        this.title = title;
    }

    public void setTime(float time) {
        // Non-positive values are ignored, keeping the previous time and label.
        if (time > 0.00f) {
            timeLabel = String.format("%.2f s", time);
            this.time = time;
        }
    }
}
