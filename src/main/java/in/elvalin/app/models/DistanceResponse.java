/*
 * Gson reads the reply into nested lists: rows, each holding elements, each holding a distance and
 * a duration Value. A caller reaches a figure through
 * getRows().get(i).getElements().get(j).getDistance().getValue(). No method here checks a status
 * or a list size, and a missing key leaves its field null.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Distance Matrix reply: one row per origin, one element per destination. distance.value is in
 * metres and duration.value in seconds; text is the readable form.
 */
public class DistanceResponse {

    @Expose
    private String status;

    @Expose
    private List<Row> rows;

    public String getStatus() {
        return status;
    }

    public List<Row> getRows() {
        return rows;
    }

    public static class Row {

        @Expose
        private List<Element> elements;

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {

        /**
         * Status of this one origin and destination pair, apart from the status of the whole
         * reply.
         */
        @Expose
        private String status;

        @Expose
        private Value distance;

        @Expose
        private Value duration;

        public String getStatus() {
            return status;
        }

        public Value getDistance() {
            return distance;
        }

        public Value getDuration() {
            return duration;
        }
    }

    public static class Value {

        @Expose
        private String text;

        /**
         * An int, so Gson leaves it 0 when the key is absent.
         */
        @Expose
        private int value;

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }
}
