package in.elvalin.app.database;

import com.orm.SugarRecord;

/**
 * Sugar ORM record of one city from the location list: its name and state.
 */
public class LocationDetailsTable extends SugarRecord<LocationDetailsTable> {

    private String name;
    private String state;

    /**
     * Sugar ORM needs this no-argument constructor to build records it loads.
     */
    public LocationDetailsTable() {
    }

    public LocationDetailsTable(String name, String state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }
}
